/*
 * Holds, unchanged after construction, where one server's listener is and the connection object
 * used for it. Interconector.recargarEscuchador builds a new instance on each reload and stores it
 * under the server identifier, so a reload shows up as a different object in the map rather than
 * as changed fields.
 */
package com.brivarex.sv.desarrollo.interconexion.remoto;

/**
 * Direcci\u00f3n del escuchador de un servidor y la conexi\u00f3n con \u00e9l. <br>
 *
 */
public class DireccionEscuchador {
    private final String mServidor;
    private final String mPuerto;
    /**
     * Typed as Object because it is whatever instance recargarEscuchador created by reflection
     * from a class name; callers must cast it themselves.
     */
    private final Object mConexionEscuchador;
    private final String mIdentificadorRecursoEscuchador;
    private final String mClaseFabricasFachada;
    private final String mContextoJNDIInicial;

    /**
     * Arguments arrive in the same order recargarEscuchador passes them; its recursoEscuchador
     * argument becomes the resource identifier here.
     */
    public DireccionEscuchador(String servidor, String puerto, Object conexionEscuchador, String identificadorRecursoEscuchador,
                               String claseFabricasFachada, String contextoJNDIInicial) {
        mServidor = servidor;
        mPuerto = puerto;
        mConexionEscuchador = conexionEscuchador;
        mIdentificadorRecursoEscuchador = identificadorRecursoEscuchador;
        mClaseFabricasFachada = claseFabricasFachada;
        mContextoJNDIInicial = contextoJNDIInicial;
    }

    public String getServidor() {
        return mServidor;
    }

    public String getPuerto() {
        return mPuerto;
    }

    public Object getConexionEscuchador() {
        return mConexionEscuchador;
    }

    public String getIdentificadorRecursoEscuchador() {
        return mIdentificadorRecursoEscuchador;
    }

    public String getClaseFabricasFachada() {
        return mClaseFabricasFachada;
    }

    public String getContextoJNDIInicial() {
        return mContextoJNDIInicial;
    }
}
