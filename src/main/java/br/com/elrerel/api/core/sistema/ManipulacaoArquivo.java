package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.util.StringUtil;

import de.renrebex.winzipaes.AesZipFileDecrypter;
import de.renrebex.winzipaes.AesZipFileEncrypter;
import de.renrebex.winzipaes.impl.AESDecrypterBC;
import de.renrebex.winzipaes.impl.AESEncrypterBC;
import de.renrebex.winzipaes.impl.ExtZipEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 
 *	ManipulacaoArquivo.java 
 * 
 * Esta classe tem seu objetivo de concentrar todos as ações que podem ser usadas para compactação, descompactação,  
 * validação de arquivo.
 * 
 */
public class ManipulacaoArquivo extends CopiaArquivo {



	/**
	 * Compacta o arquivo passado por paramêtro. 
	 * @param arquivoOriginal
	 * @param arquivoZip
	 * @throws IOException
	 */
	public static void compactar(File arquivoOriginal, File arquivoZip) throws IOException {
		compactar(arquivoOriginal, arquivoZip, null);
	}

	
	/**
	 * Compacta o arquivo com senha
	 * @param arquivoOriginal
	 * @param arquivoZip
	 * @param senha
	 * @throws IOException
	 */
	public static void compactar(File arquivoOriginal, File arquivoZip, String senha) throws IOException {

			validarArquivo(arquivoOriginal);
			// A null, empty or whitespace-only password produces a plain zip; any other value
			// gives an AES-encrypted zip.
			if(senha == null || senha.matches("^\\s*$") || senha.length() == 0)
				AesZipFileEncrypter.zip(arquivoOriginal, arquivoZip); 
			else
				AesZipFileEncrypter.zipAndEncrypt(arquivoOriginal, arquivoZip, senha, new AESEncrypterBC());
	}
	
	


	/**
	 * Compactar todos os arquivos da pasta passada e cria o arquivo zip com todos os arquivos 
	 * @param pasta  
	 * @param arquivoZip
	 * @throws IOException
	 */
	public static void compactarTodos(File pasta, File arquivoZip, String senha) throws IOException {
		// Same blank-password rule as compactar.
		if(senha == null || senha.matches("^\\s*$") || senha.length() == 0)
			compactarTodos(pasta, arquivoZip); 
		else
			AesZipFileEncrypter.zipAndEncryptPath(pasta, arquivoZip, senha, new AESEncrypterBC());
	}

	/**
	 * Compactar todos os arquivos da pasta passada e cria o arquivo zip com todos os arquivos 
	 * @param arquivoZip 
	 * @param arquivos
	 * @throws IOException
	 */
	public static void compactarTodos(File arquivoZip, String senha, File... files) throws IOException {
		// Same blank-password rule as compactar.
		if(senha == null || senha.matches("^\\s*$") || senha.length() == 0)
			compactarTodos(arquivoZip, files); 
		else
			AesZipFileEncrypter.zipAndEncryptFiles(files, arquivoZip, senha, new AESEncrypterBC());
	}

	/**
	 * Compactar todos os arquivos da pasta passada e cria o arquivo zip com todos os arquivos 
	 * @param pasta  
	 * @param arquivoZip
	 * @throws IOException
	 */
	public static void compactarTodos(File pasta, File arquivoZip) throws IOException {
		AesZipFileEncrypter.zipPath(pasta, arquivoZip);
	}

	/**
	 * Compactar todos os arquivos da pasta passada e cria o arquivo zip com todos os arquivos 
	 * @param arquivoZip 
	 * @param arquivos
	 * @throws IOException
	 */
	public static void compactarTodos(File arquivoZip, File... files) throws IOException {
		AesZipFileEncrypter.zipFiles(files, arquivoZip);
	}
	
	/**
	 * Descompactar o arquivo passado por paramentro
	 * @param arquivoZip arquivo compactado
	 * @param arquivoSaida arquivo já descompactado
	 * @param senha senha do zip
	 * @throws Exception
	 */
	public static void descompactar(File arquivoZip, File arquivoSaida, String senha) throws Exception {
		
			AesZipFileDecrypter fileDecrypter = null;
			
			try {
				
				fileDecrypter = new AesZipFileDecrypter(arquivoZip, new AESDecrypterBC());
				// Only the first entry is extracted; any other entries in the zip are ignored.
				ExtZipEntry zipEntry = fileDecrypter.getEntryFirst();
				fileDecrypter.extractEntryWithTmpFile(zipEntry, arquivoSaida, senha);
		
			} catch(Exception e){
				// The exception is rethrown unchanged.
				throw e;
			}
		
	}
	

	/**
	 * Descompactar o arquivo passado por paramentro
	 * @param arquivoZip arquivo compactado
	 * @param arquivoSaida arquivo já descompactado
	 * @param senha senha do zip
	 * @throws Exception
	 */
	public static void descompactar(File arquivoZip, File arquivoSaida, String nomeEntrada, String senha) throws Exception {
		
			AesZipFileDecrypter fileDecrypter = null;
			
			try {
				
				fileDecrypter = new AesZipFileDecrypter(arquivoZip, new AESDecrypterBC());
				// The entry is chosen by its name inside the zip rather than by position.
				ExtZipEntry zipEntry = fileDecrypter.getEntry(nomeEntrada);
				fileDecrypter.extractEntryWithTmpFile(zipEntry, arquivoSaida, senha);
		
			} catch(Exception e){
				throw e;
			}
		
	}
	
	/**
	 * Descompacta todos arquivos contidos no arquivo zip, e os jogar dentro do diretório passado por paramentro.
	 * 
	 * @param arquivoZip
	 * @param pastaArquivosDescompactar
	 * @throws Exception
	 */
	public static void descompactarTodos(File arquivoZip, File pastaArquivosDescompactar) throws Exception{
		AesZipFileDecrypter.extractEntry(arquivoZip, pastaArquivosDescompactar);
		
	}
	
	/**
	 * Descompacta todos arquivos contidos no arquivo zip, e os jogar dentro do diretório passado por paramentro.
	 * 
	 * @param arquivoZip
	 * @param pastaArquivosDescompactar
	 * @throws Exception
	 */
	public static void descompactarTodos(File arquivoZip, File pastaArquivosDescompactar, String senha) throws Exception{
		// Same blank-password rule; a blank password extracts without decryption.
		if(senha == null || senha.matches("^\\s*$") || senha.length() == 0)
			descompactarTodos(arquivoZip, pastaArquivosDescompactar);
		else {
			AesZipFileDecrypter fileDecrypter = new AesZipFileDecrypter(arquivoZip, new AESDecrypterBC());
			fileDecrypter.extractAllEntry(pastaArquivosDescompactar, senha);
		}
		
	}
	
	/**
	 * 
	 * @param arquivoZip
	 * @param pathName
	 * @throws Exception
	 */
	public static void descompactar(File arquivoZip, String pathName) throws Exception{
		
			AesZipFileDecrypter.extractEntry(arquivoZip, pathName);
	
	}
	
	
	/**
	 * Método neste eu posso passar arquivos, e ele apagar da pastas 
	 * @param files
	 */
	public static void apagarArquivos(File[] files) {
		// The result of delete() is ignored, so files that cannot be removed stay without notice.
		for (File file : files) {
			try{
				if(file.exists()) file.delete();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Pasta já vazia, e apagar a pasta
	 * @param diretorio
	 */
	public static void apagarDiretorio(File diretorio) {
		// listFiles() returns null when the path is not a directory. Only direct children are
		// deleted, so a subfolder with content remains and the final delete of the folder fails.
		File[] files = diretorio.listFiles();
		if (files != null) for (File file : files) {
			try{
				if(file.exists()) file.delete();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		diretorio.delete();
	}


	/**
	 * Obtém o MD5 do arquivo de origem  
	 * @param file
	 * @return
	 */
	public static String getMD5(String file) throws Exception {
		File f = new File(file);
		validarArquivo(f);
		return MD5.getMd5File(f);
	}
	
	public static boolean compactarPasta(File pasta, File arquivoZip){
		return compactarPasta(pasta, arquivoZip, null);
	}


	public static boolean compactarPasta(File pasta, File arquivoZip, String excecoes) {


		// Returns false when the source does not exist or an IOException occurs; otherwise true.
		boolean retorno = true;

		try {
			// The base path is empty, so the chosen folder's name is not stored. Its children
			// become top-level entries, and a single file is stored under its own name.
			String dirInterno = "";
			if(!pasta.exists()){
				retorno = false;
			}else{
				//Cria o stream para o arquivo zipado
				ZipOutputStream zipDestino = new ZipOutputStream(new FileOutputStream(arquivoZip));
				try {

				//Verificar para compatibilidade de arquivo e diretório
				if(pasta.isFile()) {
					ziparFile(pasta, dirInterno, zipDestino, excecoes);
				}else{
					File[] files = pasta.listFiles();
					for (int i = 0; i < files.length; i++) {
						ziparFile(files[i], dirInterno, zipDestino, excecoes);
					}
				}
				} finally {
				// Closing writes the zip's central directory; the archive cannot be read without
				// it.
				zipDestino.close();
				}

			}
		} catch (IOException ex) { 
			retorno = false;
			ex.printStackTrace();
		}
		
		return retorno;
	}	


	/**
	 * Adiciona o arquivo ao zip recursivamente
	 * @param arquivo
	 * @param zipDestino
	 * @throws IOException
	 */
	private static void ziparFile(File arquivo, String dirInterno, ZipOutputStream zipDestino, String excecoes) throws IOException {
		byte[] data = new byte[4096];
		if(excecoes == null) {
			excecoes = "";
		}
		if(arquivo.isDirectory()) {
			File[] files = arquivo.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Zip entry paths always use '/'. With dirInterno "" and folder "a", children go
				// under "a"; one level deeper they go under "a/b".
				ziparFile(files[i], dirInterno + (StringUtil.isValida(dirInterno) ? "/" : "") + arquivo.getName(), zipDestino, excecoes);
			}
		}else{
			// Exclusion is a case-insensitive substring test on the file name. With excecoes
			// "backup.log,config.xml", files named "config.xml" and also "log" are skipped.
			// Directories are never filtered.
			if(!excecoes.toUpperCase().contains(arquivo.getName().toUpperCase())) {

				FileInputStream fi = new FileInputStream(arquivo.getAbsolutePath());
				try {
				ZipEntry entry = new ZipEntry(dirInterno + (StringUtil.isValida(dirInterno) ? "/" : "") + arquivo.getName());
				zipDestino.putNextEntry(entry);
				int count;

				while((count = fi.read(data)) > 0){
					zipDestino.write(data, 0, count);
				}

				zipDestino.closeEntry();
				} finally {
				fi.close();
				}
			}
		}
	}

	public static void descompactarPasta(File arquivoZip, File pastaSaida) throws IOException{
		descompactarPasta(arquivoZip, pastaSaida, null);
	}

	public static void descompactarPasta(File arquivoZip, File pastaSaida, String excecoes) throws IOException{


		try{
				ZipInputStream zin = new ZipInputStream(new FileInputStream(arquivoZip));
				try {
				ZipEntry entry;
				while((entry = zin.getNextEntry()) != null) {
					String name = entry.getName();
					// Each entry name is checked before anything is created. A name escaping
					// pastaSaida throws IOException, which ends extraction while keeping entries
					// already written.
					arquivoDestino(pastaSaida, name);
					if(entry.isDirectory()) {
						mkdirs(pastaSaida, name);
						continue;
					} else {
						/* 
						 * This is a file. We cannot assume that the file's directory
						 * entry has been already extracted, so we check it and, if
						 * necessary, extract it.
						 */
						String dir = dirpart(name);
						if (dir != null)
							mkdirs(pastaSaida, dir);
						
						// The filter uses only the last path segment, with the same
						// case-insensitive substring rule used when zipping.
						if(StringUtil.isValida(excecoes)) {
							String[] nomeArquivo = name.split("/");
							if((nomeArquivo.length > 0) && !excecoes.toUpperCase().contains(nomeArquivo[nomeArquivo.length -1].toUpperCase())) {
								extractFile(zin, pastaSaida, name);
							}
						}else{
							extractFile(zin, pastaSaida, name);
						}
					}
				}
				} finally {
				zin.close();
				}

			}catch(IOException e){
				// Printed and passed on, so the caller keeps the zip and reports the failure.
				e.printStackTrace();
				throw e;
			}
	       
	    }

	/**
	 * Esse método será responsável por extrair o nome do diretório do arquivo.
	 * @param name
	 * @return
	 */
	private static String dirpart(String name) {
        // Zip names use '/'. "a/b/c.txt" gives "a/b"; a top-level name gives null.
        int s = name.lastIndexOf("/"); 

        return s == -1 ? null : name.substring(0, s);

	}


	/**
	 * Esse método irá criar uma pasta dentro do caminho passado
	 * @param outdir
	 * @param path
	 */
	private static void mkdirs(File outdir,String path) {
        File d = new File(outdir, path);
        if(!d.exists()) {
                    d.mkdirs();
        }
	}

	/**
	 * Esse método será responsável por escrever em disco o arquivo descompactado.
	 * @param in
	 * @param outdir
	 * @param name
	 * @throws IOException
	 */
	private static void extractFile(ZipInputStream in, File outdir, String name) throws IOException {
		byte[] buffer = new byte[4096];
		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(arquivoDestino(outdir, name)));
		int count = -1;
		
			// ZipInputStream.read returns -1 at the end of the current entry, not of the whole
			// archive. The stream stays open for getNextEntry.
		try {
			while((count = in.read(buffer)) != -1) 
				out.write(buffer, 0, count);
		} finally {
			out.close();
		}
	}

	/**
	 * Monta o arquivo de destino de uma entrada do zip, garantindo que fique dentro da pasta de saída.
	 * @param outdir
	 * @param name
	 * @return
	 * @throws IOException
	 */
	private static File arquivoDestino(File outdir, String name) throws IOException {
		// Canonical paths resolve ".." and links. With outdir /tmp/out, the name "../etc/x"
		// resolves to /tmp/etc/x and is rejected. The trailing separator in the prefix keeps
		// /tmp/out2 from counting as inside /tmp/out.
		File destino = new File(outdir, name);
		String base = outdir.getCanonicalPath();
		String caminho = destino.getCanonicalPath();
		String prefixo = base.endsWith(File.separator) ? base : base + File.separator;
		if (!caminho.equals(base) && !caminho.startsWith(prefixo)) {
			throw new IOException("Entrada do zip fora da pasta de destino: " + name);
		}
		return destino;
	}
}
