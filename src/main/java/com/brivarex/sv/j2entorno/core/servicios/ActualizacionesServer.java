/*
 * Returns the pending server updates for one client host and application, and marks each one as
 * processed in the same call. operaciones builds the query with sql, reads the rows, and sets each
 * row's state from 'N' to 'P' with the current timestamp. It then rewinds the response, so the
 * caller sees the same rows that were just marked. The default application comes from the
 * FabricaEntornoCore that owns the service.
 */
package com.brivarex.sv.j2entorno.core.servicios;

import com.brivarex.sv.desarrollo.contenedores.Log;
import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCMultiStatement;
import com.brivarex.sv.j2entorno.core.FabricaEntornoCore;

import java.sql.SQLException;
import java.sql.Statement;

/**
 *  Servicio que devuelve las actualizaciones de servers pendientes para una aplicacion cliente y las marca como procesadas. <br>
 *
 */
public class ActualizacionesServer extends ServicioJDBCMultiStatement {

    /**
     * @see com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBC#sql(com.brivarex.sv.desarrollo.contenedores.Peticion, com.brivarex.sv.desarrollo.especificacion.Usuario, com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil)
     */
    protected String sql(Peticion peticion, Usuario usuario, ConfiguracionPerfil config) {
        // The cast means this service works only under a FabricaEntornoCore; any other factory
        // type raises ClassCastException here.
        FabricaEntornoCore fabrica       = (FabricaEntornoCore)getFabrica();
        String hostCliente     = peticion.obtenerValorOmision("hostCliente", FabricasImplementar.nombreHostPorDefecto());
        // Host and application are compared exactly as given, without trimming or case folding.
        String aplicacionCliente  = peticion.obtenerValorOmision("aplicacionCliente", fabrica.getAplicacionCliente());
        // Selects only updates in state 'N' that belong both to the matching client row, by its
        // id, and to that client's server.
        return new StringBuffer("select ")
                .append("     act.id as \"idRegistro\",")
                .append(" srv.identificador as \"identificadorServer\"")
                .append(" from")
                .append(" clienteServidorEntorno cli,")
                .append(" actualizacionServer act,")
                .append(" servidorJ2Entorno srv")
                .append(" where")
                .append(" cli.hostCliente = '").append(FabricasImplementar.literalSql(hostCliente)).append("' ")
                .append("and   cli.appCliente  = '").append(FabricasImplementar.literalSql(aplicacionCliente)).append("' ")
                .append("and   cli.idServidorJ2Entorno = act.idServidorJ2Entorno ")
                .append("and   cli.idServidorJ2Entorno = srv.id ")
                .append("and   cli.id = act.idClienteServidorEntorno ")
                .append("and   act.estado = 'N'").toString();
    }

    /**
     * @see com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCResultSet#modeloPeticion()
     */
    public Peticion modeloPeticion() {
        Peticion p = new Peticion();
        p.agregarDefinicionParametro("hostCliente", "Dirección del host cliente", 10);
        p.agregarDefinicionParametro("aplicacionCliente", "Código de la aplicación cliente", 10);
        return p;
    }

    /**
     * @see com.brivarex.sv.desarrollo.interconexion.Servicio#operaciones(com.brivarex.sv.desarrollo.contenedores.Peticion, com.brivarex.sv.desarrollo.especificacion.Usuario, com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil, java.sql.Statement, com.brivarex.sv.desarrollo.contenedores.Log)
     */
    protected Respuesta operaciones(Peticion peticion, Usuario usuario, ConfiguracionPerfil config, Statement sentencia, Log log) throws SQLException {
        String sqlRec = sql(peticion, usuario, config);
        Respuesta respuesta = obtenerRespuesta(sqlRec, usuario);
        while(respuesta.siguiente()) {
            String idRegistro = respuesta.obtenerString("idRegistro");
            // idRegistro is the update's own id, so each statement touches one row. A repeated
            // call finds nothing, because the rows are no longer 'N'.
            sentencia.executeUpdate(new StringBuffer("update actualizacionServer set estado = 'P', horaActualizacionCliente = current timestamp where id = ").append(idRegistro).toString());
        }
        // The loop left the cursor past the last row; rewinding lets the caller walk the result
        // from its start.
        respuesta.primerContenedor();
        return respuesta;
    }
}
