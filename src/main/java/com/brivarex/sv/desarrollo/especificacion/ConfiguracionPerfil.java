package com.brivarex.sv.desarrollo.especificacion;

/**
 * Configuraci\u00f3n del perfil con que se pide un servicio. <br>
 *
 */
public class ConfiguracionPerfil {
}
