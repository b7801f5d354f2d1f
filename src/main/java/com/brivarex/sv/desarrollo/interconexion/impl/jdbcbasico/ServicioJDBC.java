package com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico;

import com.brivarex.sv.desarrollo.contenedores.Log;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.Servicio;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Servicio que trabaja sobre la conexi\u00f3n definida de su {@link FabricaServiciosJDBC}. <br>
 *
 */
public abstract class ServicioJDBC extends Servicio {
    /**
     * Connection of the current ejecutar() call, read by obtenerRespuesta(). It is closed when
     * ejecutar() returns.
     */
    private Connection mConexion = null;

    /**
     * Sentencia SQL del servicio para la petici\u00f3n.
     */
    protected abstract String sql(Peticion peticion, Usuario usuario, ConfiguracionPerfil config);

    /**
     * Ejecuta las operaciones con una sentencia sobre una sola conexi\u00f3n: confirma al terminar, o deshace si fallan.
     */
    public Respuesta ejecutar(Peticion peticion, Usuario usuario, ConfiguracionPerfil config) throws SQLException {
        Connection conexion = ((FabricaServiciosJDBC)getFabrica()).conexionDefinida();
        try {
            // Auto-commit goes off first, so every statement run by operaciones() is committed or
            // rolled back together.
            conexion.setAutoCommit(false);
            mConexion = conexion;
            Respuesta respuesta = operaciones(peticion, usuario, config, conexion.createStatement(), new Log());
            conexion.commit();
            return respuesta;
        } catch(SQLException | RuntimeException e) {
            // Any SQL or runtime failure is rolled back and rethrown, and FabricaServicios turns
            // it into a -1 response.
            conexion.rollback();
            throw e;
        } finally {
            // Closed on every path, so each call to conexionDefinida() must return a connection of
            // its own.
            conexion.close();
        }
    }

    /**
     * Devuelve las filas de la consulta, le\u00eddas sobre la conexi\u00f3n del servicio.
     */
    protected Respuesta obtenerRespuesta(String sql, Usuario usuario) throws SQLException {
        // Valid only while ejecutar() is running, since it uses the connection that call stored.
        Statement sentencia = mConexion.createStatement();
        try {
            return new Respuesta(sentencia.executeQuery(sql));
        } finally {
            sentencia.close();
        }
    }
}
