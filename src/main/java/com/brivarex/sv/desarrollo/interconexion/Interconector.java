package com.brivarex.sv.desarrollo.interconexion;

import com.brivarex.sv.desarrollo.interconexion.remoto.DireccionEscuchador;

import java.util.Hashtable;
import java.util.Map;

/**
 * Conexiones de una aplicaci\u00f3n con los servidores que usa, una por JVM: el escuchador de cada servidor por su
 * identificador. <br>
 *
 */
public class Interconector {
    private static final Interconector mInstancia = new Interconector();
    /**
     * Hashtable is synchronized and rejects null keys and values. Callers get this live map.
     */
    private final Map mMapaDireccionesEscuchadores = new Hashtable();

    public static Interconector instancia() {
        return mInstancia;
    }

    public Map getMapaDireccionesEscuchadores() {
        return mMapaDireccionesEscuchadores;
    }

    /**
     * Sustituye el escuchador del servidor por uno nuevo, con una nueva instancia de la clase de conexi\u00f3n.
     */
    public static void recargarEscuchador(String identificadorServer, String servidor, String puerto, String claseConexion,
                                          String recursoEscuchador, String claseFabricasFachada, String contextoJNDIInicial) {
        Object conexion = null;
        try {
            // The class needs an accessible no-argument constructor. Failures surface as
            // IllegalArgumentException naming the class.
            conexion = Class.forName(claseConexion).getDeclaredConstructor().newInstance();
        } catch(ReflectiveOperationException e) {
            throw new IllegalArgumentException(new StringBuffer("No se puede crear la conexi\u00f3n ").append(claseConexion).toString(), e);
        }
        // Always a new DireccionEscuchador, so a holder of the previous entry can detect a reload
        // by identity.
        instancia().getMapaDireccionesEscuchadores().put(identificadorServer, new DireccionEscuchador(servidor, puerto, conexion,
                recursoEscuchador, claseFabricasFachada, contextoJNDIInicial));
    }
}
