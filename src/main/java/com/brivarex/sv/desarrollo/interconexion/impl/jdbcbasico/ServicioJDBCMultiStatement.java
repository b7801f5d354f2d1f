package com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico;

import com.brivarex.sv.desarrollo.contenedores.Log;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Servicio de varias sentencias en una transacci\u00f3n: las ejecuta en sus {@link #operaciones}. <br>
 *
 */
public abstract class ServicioJDBCMultiStatement extends ServicioJDBCResultSet {
    /**
     * Redeclared abstract, so each subclass must write its own operaciones() instead of inheriting
     * the single-query one.
     */
    protected abstract Respuesta operaciones(Peticion peticion, Usuario usuario, ConfiguracionPerfil config, Statement sentencia, Log log) throws SQLException;

    /**
     * Sin sentencia \u00fanica: el servicio que consulte la define.
     */
    protected String sql(Peticion peticion, Usuario usuario, ConfiguracionPerfil config) {
        // No single statement here: operaciones() runs its own statements.
        return null;
    }
}
