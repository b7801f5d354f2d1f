package com.brivarex.sv.desarrollo.interconexion;

import com.brivarex.sv.desarrollo.contenedores.Peticion;
import com.brivarex.sv.desarrollo.contenedores.Respuesta;
import com.brivarex.sv.desarrollo.especificacion.ConfiguracionPerfil;
import com.brivarex.sv.desarrollo.especificacion.Usuario;

import java.util.HashMap;
import java.util.Map;

/**
 * F\u00e1brica que publica servicios con nombre; quien la usa los pide por {@link #obtenerDatos}. <br>
 *
 */
public abstract class FabricaServicios {
    /**
     * Service classes by name. Registering a name again replaces the class.
     */
    private final Map<String, Class> mServicios = new HashMap<String, Class>();
    private String mDescripcion = null;
    private String mUbicacionJar = null;

    /**
     * Registra los servicios de la f\u00e1brica.
     */
    public abstract void inicializar();

    public abstract boolean estaActivo();

    /**
     * Identificador \u00fanico de la f\u00e1brica en el entorno.
     */
    public abstract String identificadorEntorno();

    public String getIdentificador() {
        // J2Entorno uses this value as its registry key.
        return identificadorEntorno();
    }

    /**
     * Registra la clase de un servicio bajo su nombre.
     * @param descripcion - texto que describe el servicio.
     */
    public void agregarServicio(String nombre, String descripcion, Class claseServicio) {
        mServicios.put(nombre, claseServicio);
    }

    /**
     * Crea el servicio registrado con ese nombre, lo ejecuta y devuelve su respuesta. Un servicio que no existe o que
     * falla devuelve una respuesta con c\u00f3digo distinto de 0 y el motivo en el mensaje.
     */
    public Respuesta obtenerDatos(Peticion peticion, Usuario usuario, String nombreServicio, ConfiguracionPerfil config) {
        // An unknown name becomes a -1 response instead of an exception.
        Class claseServicio = mServicios.get(nombreServicio);
        if (claseServicio == null) {
            return new Respuesta(-1, new StringBuffer("Servicio no definido en la f\u00e1brica: ").append(nombreServicio).toString());
        }
        try {
            // A fresh instance per request. The class needs an accessible no-argument constructor
            // and must extend Servicio; otherwise the failure is caught below.
            Servicio servicio = (Servicio)claseServicio.getDeclaredConstructor().newInstance();
            // Set before ejecutar() because JDBC services reach their connection through
            // getFabrica().
            servicio.setFabrica(this);
            return servicio.ejecutar(peticion, usuario, config);
        } catch(Exception e) {
            return new Respuesta(-1, new StringBuffer("Error en el servicio ").append(nombreServicio).append(": ").append(e).toString());
        }
    }

    public void setDescripcion(String descripcion) {
        mDescripcion = descripcion;
    }

    public void setUbicacionJar(String ubicacionJar) {
        mUbicacionJar = ubicacionJar;
    }

    /**
     * Libera los servicios registrados.
     */
    public void liberarRecursos() {
        mServicios.clear();
    }
}
