package com.brivarex.sv.desarrollo.contenedores;

/**
 * Registro de la ejecuci\u00f3n de un servicio, que recibe en sus operaciones. <br>
 *
 */
public class Log {
}
