package com.brivarex.sv.desarrollo.interconexion;

import com.brivarex.sv.desarrollo.contenedores.Log;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Servicio publicado por una {@link FabricaServicios}. <br>
 *
 */
public abstract class Servicio {
    /**
     * Null until set, so getFabrica() returns null for a service created outside obtenerDatos().
     */
    private FabricaServicios mFabrica = null;

    public FabricaServicios getFabrica() {
        return mFabrica;
    }

    /**
     * Package-private, so only code in this package can set it, as FabricaServicios does before
     * ejecutar().
     */
    void setFabrica(FabricaServicios fabrica) {
        mFabrica = fabrica;
    }

    /**
     * Ejecuta el servicio para la petici\u00f3n.
     */
    public abstract Respuesta ejecutar(Peticion peticion, Usuario usuario, ConfiguracionPerfil config) throws Exception;

    /**
     * Operaciones del servicio sobre una sentencia de la conexi\u00f3n.
     */
    protected abstract Respuesta operaciones(Peticion peticion, Usuario usuario, ConfiguracionPerfil config, Statement sentencia, Log log) throws SQLException;
}
