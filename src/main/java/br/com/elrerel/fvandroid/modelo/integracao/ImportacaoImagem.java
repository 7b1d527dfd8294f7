/*
 * Unzips every image zip in the import folder into the image folder, in ascending order of the
 * number formed by the digits in each file name, and returns the user messages gathered along the
 * way. importar lists the files, sorts them with this class's own compare, then extracts and
 * deletes each one. sbLog is only created in the constructor, so calling importar twice on one
 * instance returns the earlier messages again.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.core.sistema.ManipulacaoArquivo;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Descompacta os arquivos zip de imagens da pasta de importacao, em ordem
 * pelos digitos do nome, e gera mensagens ao usuario.
 */
public class ImportacaoImagem implements Comparator<File>{

	private Context context;

	private StringBuffer sbLog = null;

	public ImportacaoImagem(Context context) {
		this.context = context;
		sbLog = new StringBuffer();
	}

	public String importar(){
		File[] filesImagens = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_IMAGENS_ZIP);

		if(filesImagens != null && filesImagens.length >0 ){
			// Numeric order puts "img20.zip" before "img100.zip" because 20 < 100, whereas plain
			// name order would put it after.
			Arrays.sort(filesImagens, this);
			for (int i = 0; i < filesImagens.length; i++) {
				
				try {
					File arqImagemZip = filesImagens[i];
					
					ManipulacaoArquivo.descompactarPasta(arqImagemZip, Arquivo.PASTA_IMAGEM);
					// The zip is deleted only after extraction returns without an exception, so a
					// failed zip stays in the import folder.
					arqImagemZip.delete();
					//mensagem sucesso
					gerarLogUsuario(context.getString(R.string.mensagem_importacao_imagens, (i+1), filesImagens.length));
				} catch (Exception e) {
					e.printStackTrace();
					String s = (e.getMessage() == null ? "" : e.getMessage());
					gerarLogUsuario(context.getString( R.string.alerta_importacao_imagemerroarquivo) + " ( "+s+" )");
				}
				
			}
		}
		return sbLog.toString();
	}

	@Override
	public int compare(File f1, File f2) {
		String millesF1 = StringUtil.extrarDigitos(f1.getName());
		String millesF2 = StringUtil.extrarDigitos(f2.getName());
		
		if(StringUtil.isSomenteDigitos(millesF1) && StringUtil.isSomenteDigitos(millesF2)){
			Long millseF1Long = Long.valueOf(millesF1);
			Long millseF2Long = Long.valueOf(millesF2);
			
			return millseF1Long.compareTo(millseF2Long); 
		}
		// Names that fail the digit check compare as equal, and Arrays.sort on objects is stable,
		// so such files keep their listed order.
		return 0;
	}
	
	private void gerarLogUsuario(String mensagem) {
		if(StringUtil.isValida(mensagem)){
			sbLog.append(mensagem);
			sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
		}
	}
}
