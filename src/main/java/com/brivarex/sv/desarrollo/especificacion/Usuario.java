package com.brivarex.sv.desarrollo.especificacion;

/**
 * Usuario que pide un servicio. <br>
 *
 */
public class Usuario {
    private final String mId;
    private final String mNombre;

    /**
     * Both values are stored as given.
     */
    public Usuario(String id, String nombre) {
        mId = id;
        mNombre = nombre;
    }
}
