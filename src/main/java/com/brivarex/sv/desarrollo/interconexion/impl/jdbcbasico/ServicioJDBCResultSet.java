package com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico;

import com.brivarex.sv.desarrollo.contenedores.Log;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Servicio que devuelve las filas de su sentencia {@link #sql}. <br>
 *
 */
public abstract class ServicioJDBCResultSet extends ServicioJDBC {
    /**
     * Modelo de la petici\u00f3n: los par\u00e1metros que el servicio acepta.
     */
    public abstract Peticion modeloPeticion();

    /**
     * Runs the one query from sql(). The given sentencia is ignored, because obtenerRespuesta
     * opens and closes its own statement.
     */
    protected Respuesta operaciones(Peticion peticion, Usuario usuario, ConfiguracionPerfil config, Statement sentencia, Log log) throws SQLException {
        return obtenerRespuesta(sql(peticion, usuario, config), usuario);
    }
}
