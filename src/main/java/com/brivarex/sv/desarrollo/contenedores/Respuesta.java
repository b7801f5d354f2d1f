package com.brivarex.sv.desarrollo.contenedores;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Respuesta de un servicio: un c\u00f3digo (0 si fue bien), un mensaje y las filas le\u00eddas por etiqueta de columna. <br>
 *
 */
public class Respuesta {
    private final int mCodigo;
    private final String mMensaje;
    private final List<Map<String, String>> mFilas = new ArrayList<Map<String, String>>();
    /**
     * Cursor index: -1 before the first row, mFilas.size() once past the last.
     */
    private int mPosicion = -1;

    public Respuesta(int codigo, String mensaje) {
        mCodigo = codigo;
        mMensaje = mensaje;
    }

    /**
     * Copia todas las filas del resultado.
     */
    public Respuesta(ResultSet resultado) throws SQLException {
        // Rows read from a ResultSet always carry code 0 and an empty message.
        this(0, "");
        ResultSetMetaData meta = resultado.getMetaData();
        while (resultado.next()) {
            Map<String, String> fila = new HashMap<String, String>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                // Keyed by label, so a later column with the same label overwrites an earlier one.
                fila.put(meta.getColumnLabel(i), resultado.getString(i));
            }
            mFilas.add(fila);
        }
    }

    /**
     * Avanza a la fila siguiente.
     * @return false si no quedan filas.
     */
    public boolean siguiente() {
        // The cursor stops at size(), so calls after the end keep returning false.
        if (mPosicion < mFilas.size()) {
            mPosicion++;
        }
        return mPosicion < mFilas.size();
    }

    /**
     * @return el valor de la columna en la fila actual.
     */
    public String obtenerString(String etiqueta) {
        // Valid only after siguiente() returned true. At -1 or past the end, List.get throws
        // IndexOutOfBoundsException.
        return mFilas.get(mPosicion).get(etiqueta);
    }

    /**
     * Vuelve al principio: el siguiente {@link #siguiente()} da la primera fila.
     */
    public void primerContenedor() {
        mPosicion = -1;
    }

    public int getCodigo() {
        return mCodigo;
    }

    public String getMensaje() {
        return mMensaje;
    }
}
