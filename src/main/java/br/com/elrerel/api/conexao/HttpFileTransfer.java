/*
 * Sends HTTP requests and moves files to and from a server over HttpURLConnection, carrying
 * connection settings, Basic credentials and one session cookie across calls on the same instance.
 * Each request method builds the URL with mountUrlParams, applies the shared headers and timeouts
 * through configureConnection, then reads the status into responseCode and responseMessage, which
 * callers read afterwards through the getters. A reply that starts with the friendly-error marker
 * is split into a code and a message that replace the HTTP status. Each response's Set-Cookie is
 * stored by extractCookie and sent back on the next request.
 */
package br.com.elrerel.api.conexao;

import br.com.elrerel.api.core.sistema.MD5;
import br.com.elrerel.api.core.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class HttpFileTransfer {

    /**
     * Marker a server puts at the start of a 200 body to report an application error as
     * "marker;code;message" instead of as the real payload.
     */
    private static final String INICIO_CONTENT_ERRO_RESPONSE = "INICIOCONTENTERRORESPONSEAMIGAVEL127";
    private static final String SEPARADOR_ERRO_AMIGAVEL = ";";

    /**
     * Chunk size for every stream read in downloads and uploads, and the upper bound on the read
     * buffer in capturarResponse.
     */
    private int bufferSize = 8192;
    /**
     * Milliseconds passed to setConnectTimeout, with readTimeOut going to setReadTimeout, on every
     * connection.
     */
    private int timeOut = 30000;
    private int readTimeOut = 30000;

    //verbo usado na requisicao
    private String requestMethod = "POST";

    //dados de autenticacao
    private String user = "";
    private String password = "";

    /**
     * Session cookie filled by extractCookie and echoed by configureConnection; it is sent only
     * when both parts are non-null.
     */
    private String cookieName = null;
    private String cookieValue = null;

    //resultado da requisicao
    private String responseMessage = "";
    /**
     * Zero means no status has been read yet; the sendRequest overloads turn that into 503 when
     * they fail.
     */
    private int responseCode = 0;

    //resposta do upload
    private String responseUpload = null;

    public HttpFileTransfer() {
        super();
    }

    //Monta o conteudo de uma mensagem amigavel de erro para ser capturado pelo cliente;
    //o "msgErro" nao deve conter o separador ";"
    public static String getContentErroAmigavel(String msgErro, int codigoDoErro) {
        // For example msgErro "Not found" with code 404 gives the marker followed by ";404;Not
        // found", which the request methods split back into three parts.
        return INICIO_CONTENT_ERRO_RESPONSE + SEPARADOR_ERRO_AMIGAVEL + codigoDoErro + SEPARADOR_ERRO_AMIGAVEL + msgErro;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Called on the transfer thread after each chunk, with total as the content length and
     * progress as the bytes received so far.
     */
    public interface OnDownloadProgressListener {

        void onProgress(int total, int progress, String message);
    }

    private OnDownloadProgressListener downloadProgressListener;
    private OnUploadProgressListener uploadProgressListener;

    /**
     * Called after each chunk is written and flushed, with total as the source file size and
     * progress as the bytes sent so far.
     */
    public interface OnUploadProgressListener {

        void onProgress(int total, int progress, String message);
    }

    private void notifyDownloadProgress(int total, int progress, String message) {
        if (this.downloadProgressListener != null) {
            this.downloadProgressListener.onProgress(total, progress, message);
        }
    }

    private void notifyUploadProgress(int total, int progress, String message) {
        if (this.uploadProgressListener != null) {
            this.uploadProgressListener.onProgress(total, progress, message);
        }
    }

    public void setDownloadProgressListener(OnDownloadProgressListener listener) {
        this.downloadProgressListener = listener;
    }

    public void setUploadProgressListener(OnUploadProgressListener listener) {
        this.uploadProgressListener = listener;
    }

    /**
     * Resets the previous status before a new request, so a failure before the status is read
     * leaves responseCode at 0. The user field must not be null because its length is checked.
     */
    private void configureConnection(URLConnection con) {
        this.responseCode = 0;
        this.responseMessage = "";
        con.setConnectTimeout(timeOut);
        con.setReadTimeout(readTimeOut);
        con.setRequestProperty("Connection", "Keep-Alive");
        if (this.user.length() > 0) {
            // Builds the HTTP Basic header value from "user:password" in the platform default
            // charset.
            String authenticate = user + ":" + password;
            String authEncoded = Base64.encodeBytes(authenticate.getBytes());
            con.setRequestProperty("Authorization", "Basic " + authEncoded);
        }

        if (cookieName != null && cookieValue != null) {
            con.setRequestProperty("Cookie", cookieName + "=" + cookieValue);
        }
    }

    private void extractCookie(HttpURLConnection con) {
        // Starts at 1 because index 0 of HttpURLConnection holds the status line, whose key is
        // null and would stop the loop at once. The loop ends at the first null key.
        for (int i = 1;; i++) {
            String headerName = con.getHeaderFieldKey(i);

            if (headerName == null) {
                break;
            } else if (headerName.equalsIgnoreCase("Set-Cookie")) {
                String cookie = con.getHeaderField(i);
                int fimValor = cookie.indexOf(";");
                if (fimValor >= 0) {
                    cookie = cookie.substring(0, fimValor);
                }
                // Each Set-Cookie header overwrites the previous one, so only the last cookie of
                // the response is kept. For "SID=abc; Path=/" the name is "SID" and the value is
                // "abc".
                this.cookieName = cookie.substring(0, cookie.indexOf("="));
                this.cookieValue = cookie.substring(cookie.indexOf("=") + 1, cookie.length());
            }
        }
    }

    /**
     * Writes content as bytes in the platform default charset and returns the decoded body only
     * when the status is 200. It returns null for other statuses, for an empty body and for a
     * friendly error. A friendly error also rewrites responseCode and responseMessage.
     */
    public String sendRequest(String urlBaseSpec, String[] urlParams, String content) throws Exception {
        HttpURLConnection con = null;
        DataOutputStream dos = null;
        String response = null;

        try {
            String params = mountUrlParams(urlParams);
            // An empty parameter list adds nothing, so urlBaseSpec is used as given.
            urlBaseSpec += params;
            URL url = new URL(urlBaseSpec);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod(requestMethod);
            this.configureConnection(con);

            if (content != null) {
                dos = new DataOutputStream(con.getOutputStream());
                try {
                    dos.write(content.getBytes());
                } finally {
                    dos.close();
                }
            }

            // Reading the status also completes the request body written above, so it must follow
            // the write.
            this.responseCode = con.getResponseCode();
            this.responseMessage = con.getResponseMessage();
            if (this.responseCode == 200) {
                response = this.capturarResponse(con);
                //Verifica se existe uma mensagem de erro amigavel
                if (response != null && response.startsWith(INICIO_CONTENT_ERRO_RESPONSE)){
                    // A message that itself contains ";" splits into more than three parts, and
                    // then the raw response is returned unchanged with the 200 status.
                    String[] strings = response.split(SEPARADOR_ERRO_AMIGAVEL);
                    if (strings != null && strings.length ==3){
                        this.responseCode = Integer.parseInt(strings[1]);
                        this.responseMessage = strings[2];
                        response = null;
                    }
                }
                                
            }

            // Runs only on success paths, so a thrown exception leaves the previously stored
            // cookie in place.
            this.extractCookie(con);
            return response;
        } catch (Exception e) {
            //QUALQUER EXCECAO SEM CODIGO FICA COMO 503 - SERVICO NAO DISPONIVEL!
            if (this.responseCode == 0) {
                // The real status is kept when one was already read, for example when parsing the
                // body fails after a 500.
                this.responseCode =  503;
            }
            throw e;
        }
    }

    /**
     * Same flow as the String overload, but the request body is a Java-serialized object and a 200
     * reply is read back with readObject.
     */
    public Serializable sendRequest(String urlBaseSpec, String[] urlParams, Serializable content) throws Exception {
        HttpURLConnection con = null;
        ObjectOutputStream oos = null;
        Serializable response = null;

        try {
            String params = mountUrlParams(urlParams);
            urlBaseSpec += params;
            URL url = new URL(urlBaseSpec);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod(requestMethod);
            this.configureConnection(con);

            if (content != null) {
                oos = new ObjectOutputStream(con.getOutputStream());
                try {
                    oos.writeObject(content);
                } finally {
                    oos.close();
                }
            }

            this.responseCode = con.getResponseCode();
            this.responseMessage = con.getResponseMessage();
            if (this.responseCode == 200) {
                ObjectInputStream ois = new ObjectInputStream(con.getInputStream()) {
                    // Só as classes de resposta do sistema e os tipos Java que elas guardam são lidos.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // Strips leading array brackets and the "L" before matching. For example
                        // "[Ljava.lang.String;" becomes "java.lang.String;" and passes under
                        // java.lang, and "[I" becomes "I" and passes as a primitive code. Any
                        // other name aborts readObject with InvalidClassException.
                        if (!desc.getName().replaceFirst("^\\[+L?", "").matches("(br\\.com\\.elrerel|java\\.(lang|util|math))\\..*|[ZBCSIJFD]")) {
                            throw new InvalidClassException(desc.getName(), "classe não permitida na resposta");
                        }
                        return super.resolveClass(desc);
                    }
                };
                try {
                    response = (Serializable) (ois.readObject());
                } finally {
                    ois.close();
                }
            }

            this.extractCookie(con);
            return response;
        } catch (Exception e) {
            //QUALQUER EXCECAO SEM CODIGO FICA COMO 503 - SERVICO NAO DISPONIVEL!
            if (this.responseCode == 0) {
                this.responseCode = 503;
            }
            throw e;
        }
    }

    /**
     * Reads the whole body into memory, decodes it as URL-encoded UTF-8 and trims it. It returns
     * null for an empty body, and it closes the input stream in every case.
     */
    public String capturarResponse(HttpURLConnection con) throws IOException {
        InputStream is = null;
        int tamConteudo;
        try {
            is = con.getInputStream();
            tamConteudo = con.getContentLength();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            int tamanhoBuffer;
            //tamanho desconhecido ou vazio usa o buffer padrao
            if (tamConteudo > this.bufferSize || tamConteudo <= 0) {
                // The buffer is never larger than bufferSize. With the default 8192 and a content
                // length of 500, it is 500 bytes.
                tamanhoBuffer = this.bufferSize;
            } else {
                tamanhoBuffer = tamConteudo;
            }

            byte[] b = new byte[tamanhoBuffer];
            // read returns -1 only at end of stream; zero-byte reads are written as nothing and
            // the loop continues.
            int lidos = is.read(b);
            while (lidos >= 0) {
                response.write(b, 0, lidos);
                lidos = is.read(b);
            }
            // Bytes become text in the platform default charset before URL decoding.
            String result = response.toString();
            if (StringUtil.isValida(result)) {
                // The logged comparison is between a character count and the header's byte count.
                System.out.println("Proximo lido "+result.length()+" tamanhoTotal "+tamConteudo+" leu tudo "+(tamConteudo==result.length()));
                result = response.toString();
                // URL decoding turns "+" into a space, so "a+b%3B" becomes "a b;".
                result = URLDecoder.decode(result, "UTF-8").trim();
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

    /**
     * Streams the body into a temporary file beside the destination and then renames it over the
     * destination. It checks the length and, when the server sends Content-MD5, the checksum.
     * Every failure is caught and returns false, with the exception message in responseMessage.
     */
    public boolean downloadFile(String urlBaseSpec, String[] urlParams, String destFilePath, String progressMessage) {
        HttpURLConnection con = null;
        File destFile;
        File tempFile;
        DataInputStream dataIn = null;
        try {
            destFile = new File(destFilePath);
            String params = mountUrlParams(urlParams);
            urlBaseSpec += params;
            URL url = new URL(urlBaseSpec);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            // A request body is only enabled for POST; this method never writes one.
            con.setDoOutput("POST".equals(requestMethod));
            con.setUseCaches(true);
            con.setRequestMethod(requestMethod);
            this.configureConnection(con);
            // An error status usually makes getInputStream throw first. In either case the outer
            // catch returns false.
            this.responseCode = con.getResponseCode();
            this.responseMessage = con.getResponseMessage();
            dataIn = new DataInputStream(con.getInputStream());

            extractCookie(con);

            if (this.responseCode == 200) {
                System.out.println("OK");
            } else {
                throw new SocketException();
            }

            int fileLength = con.getContentLength();
            String md5 = con.getHeaderField("Content-MD5");
            // A missing length (-1) or an empty file is treated as a failure, so chunked replies
            // without Content-Length are rejected.
            if (fileLength <= 0) {
                throw new FileNotFoundException();
            }

            BufferedOutputStream buffOut = null;
            boolean errorReading = false;
            // Creating the temporary file in the destination's own directory keeps renameTo within
            // one directory.
            tempFile = File.createTempFile("tmp_", destFile.getName(), destFile.getParentFile());
            try {
                try {
                    buffOut = new BufferedOutputStream(new FileOutputStream(tempFile));
                    int bytesReceived = 0;
                    byte[] b = new byte[bufferSize];
                    int lidos = dataIn.read(b);
                    // 2.1 read file until end
                    while (lidos >= 0) {
                        buffOut.write(b, 0, lidos);
                        bytesReceived += lidos;
                        // 2.1.1 update status with the progress
                        notifyDownloadProgress(fileLength, bytesReceived, progressMessage);
                        lidos = dataIn.read(b);
                    }
                } catch (Exception e) {
                    errorReading = true;
                    throw e;
                }
            } finally {
                if (buffOut != null) {
                    buffOut.flush();
                    buffOut.close();
                }
                // On a read error the partial temporary file is removed and the destination is
                // left as it was. Otherwise the old destination is deleted first, because renameTo
                // may fail when the target exists.
                if (errorReading && tempFile != null) {
                    tempFile.delete();
                } else {
                    // 2.2 Moves file to final destination               
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    if (!tempFile.renameTo(destFile)) {
                        throw new IOException("Cannot copy a file to destination directory");
                    }
                }
            }

            // 2.3 check the downloaded file
            if (destFile.exists() && destFile.length() != (long) fileLength) {
                // The check runs after the rename, so a file with the wrong size remains at
                // destFilePath even though false is returned.
                throw new IOException("The total of bytes does not match");
            }

            // The header value is compared as-is with MD5.getMd5File, so both must use the same
            // text encoding of the digest.
            if (StringUtil.isValida(md5)) {
                String md5FileLocal = MD5.getMd5File(destFile);
                if (!md5.equals(md5FileLocal)) {
                    throw new IOException("Checksum doesn't match");
                }
            }

            return true;
        } catch (Exception e) {
            // Exceptions thrown without a message, such as the SocketException for a non-200
            // status, leave responseMessage null.
            this.responseMessage = e.getMessage();
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (con != null) {
                    con.disconnect();
                }
                if (dataIn != null) {
                    dataIn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Streams a local file as the request body and stores the decoded reply in responseUpload. It
     * returns true only when the final code, after any friendly-error override, is 200.
     */
    public boolean uploadFile(String urlBaseSpec, String[] urlParams, String sourceFilePath, String progressMessage) {
        HttpURLConnection con = null;
        File sourceFile;
        DataOutputStream dataOut = null;
        FileInputStream fileIn = null;

        try {
            sourceFile = new File(sourceFilePath);
            // A missing file returns false before any connection is opened, and the response state
            // is left as it was.
            if (!sourceFile.exists()) {
                return false;
            }

            String params = mountUrlParams(urlParams);
            urlBaseSpec += params;
            URL url = new URL(urlBaseSpec);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            con.setRequestMethod(requestMethod);
            configureConnection(con);

            fileIn = new FileInputStream(sourceFile);
            // Cast to int, so the progress total is only exact for files under 2 GB.
            int fileLength = (int) sourceFile.length();
            con.setChunkedStreamingMode(0);//envia em partes, sem bufferizar o arquivo inteiro
            dataOut = new DataOutputStream(con.getOutputStream());
            try {
                int bytesSent = 0;
                byte[] b = new byte[bufferSize];
                int lidos = fileIn.read(b);
                while (lidos >= 0) {
                    dataOut.write(b, 0, lidos);
                    dataOut.flush();
                    bytesSent += lidos;
                    notifyUploadProgress(fileLength, bytesSent, progressMessage);
                    lidos = fileIn.read(b);
                }
            } finally {
                if (dataOut != null) {
                    dataOut.flush();
                    dataOut.close();
                }
                if (fileIn != null) {
                    fileIn.close();
                }
            }

            // Reading the header fields makes the connection send the request and receive the
            // response, after the body stream was closed above.
            this.extractCookie(con);

            this.responseCode = con.getResponseCode();
            this.responseMessage = con.getResponseMessage();
            
            // Unlike sendRequest, the raw text, including the marker, is kept in responseUpload
            // after a friendly error.
            this.responseUpload = this.capturarResponse(con);
            //Arquivo recusado pelo servidor vem como mensagem de erro amigavel
            if (this.responseUpload != null && this.responseUpload.startsWith(INICIO_CONTENT_ERRO_RESPONSE)){
                String[] strings = this.responseUpload.split(SEPARADOR_ERRO_AMIGAVEL);
                if (strings.length == 3){
                    this.responseCode = Integer.parseInt(strings[1]);
                    this.responseMessage = strings[2];
                }
            }

            return this.responseCode == 200;
        } catch (Exception e) {
            System.out.println("Error: " + e.toString());
            return false;
        } finally {
            try {
                con.disconnect();
                if(fileIn != null)
                    fileIn.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds "?a=1&b=x%26y" from {"a=1", "b=x&y"}, encoding only the text after the first "=". A
     * parameter without "=" is encoded whole, because indexOf gives -1 and the kept prefix is
     * empty.
     */
    public String mountUrlParams(String[] urlParams) {
        String params = "";
        try {
            for (String param : urlParams) {
                int pos = param.indexOf("=");
                String p2 = param.substring(0, pos + 1) + URLEncoder.encode(param.substring(pos + 1), "UTF-8");
                params = params + (params.length() > 0 ? "&" : "") + p2;
            }
            // The "?" is added only when at least one parameter was given, so an empty array
            // yields "".
            params = (params.length() > 0 ? "?" : "") + params;
        } catch (Exception e) {
        }
        // Any exception, including a null array or a null element, is swallowed. The parameters
        // built so far are returned without the "?".
        return params;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMessage() {
        return this.responseMessage;
    }

    public String getResponseUpload() {
        return responseUpload;
    }
}
