package com.brivarex.sv.desarrollo.contenedores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Par\u00e1metros con nombre que un servicio recibe, y la definici\u00f3n de los que espera (su modelo de petici\u00f3n). <br>
 *
 */
public class Peticion {
    /**
     * Values by name. A later value for the same name replaces the earlier one.
     */
    private final Map<String, String> mValores = new HashMap<String, String>();
    private final Map<String, Object[]> mDefiniciones = new LinkedHashMap<String, Object[]>();

    public void agregarParametro(String nombre, String valor) {
        mValores.put(nombre, valor);
    }

    /**
     * @return el valor del par\u00e1metro, o null si no est\u00e1.
     */
    public String obtenerValor(String nombre) {
        return mValores.get(nombre);
    }

    /**
     * @return el valor del par\u00e1metro, o la omisi\u00f3n si no est\u00e1.
     */
    public String obtenerValorOmision(String nombre, String omision) {
        // A parameter added with a null value also yields the default.
        String valor = obtenerValor(nombre);
        return valor == null ? omision : valor;
    }

    public void agregarDefinicionParametro(String nombre, String descripcion, int longitud) {
        // Each definition is {description, length}, kept in insertion order.
        mDefiniciones.put(nombre, new Object[] {descripcion, Integer.valueOf(longitud)});
    }
}
