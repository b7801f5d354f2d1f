package com.brivarex.sv.j2entorno.core.servicios.integrador;

import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;
import com.brivarex.sv.desarrollo.interconexion.impl.jdbcbasico.ServicioJDBCResultSet;

/**
 * Servicio que obtiene la lista de recursos integrados (id, nombre, recurso
 * y clase de implementacion) de la tabla recursoIntegrado
 */
public class RecursosIntegrados extends ServicioJDBCResultSet
{

	@Override
	protected String sql(Peticion peticion, Usuario usuario, ConfiguracionPerfil confp) {
		StringBuffer sbsql = new StringBuffer();
		// Quoted aliases keep the column names' mixed case in the result, since many databases
		// fold unquoted identifiers to upper case.
		sbsql.append("select id as \"id\", nombre as \"nombre\", recurso as \"recurso\", claseImplementacion as \"claseImplementacion\"" );
		sbsql.append(" from recursoIntegrado");
		return sbsql.toString();
	}
	
	/**
	 * The query takes no parameters, so the request model is empty.
	 */
	public Peticion modeloPeticion()
	{
		return new Peticion();
	}
}
