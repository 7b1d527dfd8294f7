/*
 * Static helpers for plain URLConnection use. One takes the first usable Set-Cookie from a
 * response and the other reads a whole input stream into a string. They work like the matching
 * HttpFileTransfer methods but keep no state.
 */
package br.com.elrerel.api.conexao;

import br.com.elrerel.api.core.modelo.ChaveValorString;
import br.com.elrerel.api.core.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class HttpUtil {
    
    /**
     * Returns the first Set-Cookie whose name and value both pass StringUtil.isValida, or null
     * when none does. Index 0 is skipped for the same reason as in HttpFileTransfer.
     */
    public static ChaveValorString extractCookie(URLConnection con) {
        for (int i = 1;; i++) {
            String headerName = con.getHeaderFieldKey(i);
            if (headerName == null) {
                break;
            } else {
                String cookie = con.getHeaderField(i);
                if (headerName.equalsIgnoreCase("Set-Cookie")) {
                    int fimValor = cookie.indexOf(";");
                    if (fimValor >= 0) {
                        cookie = cookie.substring(0, fimValor);
                    }
                    // Attributes after the first ";" were already cut off, so "SID=abc; Path=/"
                    // gives key "SID" and value "abc".
                    String cookieChave = cookie.substring(0, cookie.indexOf("="));
                    String cookieValor = cookie.substring(cookie.indexOf("=") + 1, cookie.length());
                    if (StringUtil.isValida(cookieChave) && StringUtil.isValida(cookieValor)){                        
                        return new ChaveValorString(cookieChave, cookieValor);
                    }
                }
            }
        }           
        return null;
    }
    
    /**
     * Reads in fixed 8192-byte chunks and does not URL-decode, unlike
     * HttpFileTransfer.capturarResponse. tamConteudo is used only in the log line. The method
     * closes the caller's stream even when reading fails.
     */
    public static String capturarResponse(InputStream is, int tamConteudo) throws IOException {
        try {
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            int tamanhoBuffer = 8192;
            
            byte[] b = new byte[tamanhoBuffer];
            int lidos = is.read(b);
            while (lidos >= 0) {
                response.write(b, 0, lidos);
                lidos = is.read(b);
            }
            
            // The platform default charset is used, and a body that fails StringUtil.isValida is
            // returned as null.
            String result = response.toString();
            if (StringUtil.isValida(result)) {                
                System.out.println("Proximo lido "+result.length()+" tamanhoTotal "+tamConteudo+" leu tudo "+(tamConteudo==result.length()));
                result = response.toString();
            } else {
                result = null;
            }
            return result;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
}
