package com.brivarex.sv.desarrollo;

import com.brivarex.sv.desarrollo.interconexion.FabricaServicios;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Map;
import java.util.LinkedHashMap;

/**
 * Entorno de ejecuci\u00f3n de J2Entorno, uno por JVM. Registra las f\u00e1bricas de servicios por su identificador. <br>
 *
 */
public class J2Entorno {
    /**
     * Created when the class loads, so e() always returns this one instance without locking.
     */
    private static final J2Entorno mEntorno = new J2Entorno();
    private boolean mIniciado = false;
    /**
     * LinkedHashMap keeps registration order for fabricas(). Replacing an identifier keeps its
     * original position.
     */
    private final Map<String, FabricaServicios> mFabricas = new LinkedHashMap<String, FabricaServicios>();

    public static J2Entorno e() {
        return mEntorno;
    }

    public boolean isIniciado() {
        return mIniciado;
    }

    public void setIniciado(boolean iniciado) {
        mIniciado = iniciado;
    }

    /**
     * Registra la f\u00e1brica bajo su identificador; sustituye a la que tuviera el mismo.
     */
    public synchronized void agregarFabrica(FabricaServicios fabrica) {
        mFabricas.put(fabrica.getIdentificador(), fabrica);
    }

    /**
     * Devuelve la f\u00e1brica registrada con ese identificador, o null.
     */
    public synchronized FabricaServicios obtenerFabrica(String identificador) {
        return mFabricas.get(identificador);
    }

    /**
     * Carga la clase de la f\u00e1brica desde el jar o directorio de la ruta, la inicializa y la registra.
     * @param claseImplementacion - nombre de la clase de la f\u00e1brica.
     * @param rutaImplementacion - jar o directorio que contiene la clase.
     */
    public FabricaServicios obtenerFabrica(String claseImplementacion, String rutaImplementacion) {
        try {
            // The parent is this class's loader, so the loaded class sees the same
            // FabricaServicios type and the cast succeeds. A relative path resolves against the
            // working directory.
            URLClassLoader cargador = new URLClassLoader(new URL[] {new File(rutaImplementacion).toURI().toURL()}, J2Entorno.class.getClassLoader());
            FabricaServicios fabrica = (FabricaServicios)cargador.loadClass(claseImplementacion).getDeclaredConstructor().newInstance();
            // The location is set before inicializar(). The factory is registered only after that
            // returns, so one whose initialization throws is never registered.
            fabrica.setUbicacionJar(rutaImplementacion);
            fabrica.inicializar();
            agregarFabrica(fabrica);
            return fabrica;
        } catch(ReflectiveOperationException | MalformedURLException e) {
            throw new IllegalArgumentException(new StringBuffer("No se puede cargar la f\u00e1brica ").append(claseImplementacion)
                    .append(" de ").append(rutaImplementacion).toString(), e);
        }
    }

    public synchronized Collection<FabricaServicios> fabricas() {
        return mFabricas.values();
    }
}
