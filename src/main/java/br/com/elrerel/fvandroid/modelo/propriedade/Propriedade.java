package br.com.elrerel.fvandroid.modelo.propriedade;

import android.content.Context;

import br.com.elrerel.fvandroid.R;

import java.lang.reflect.Field;
import java.text.MessageFormat;

/**
 * @see br.com.elrerel.api.core.propriedade.Propriedade
 */
public class Propriedade extends br.com.elrerel.api.core.propriedade.Propriedade {

	/**
	 * Single shared instance, created on the first getInstance call and reused afterwards.
	 */
	private static Propriedade instancia = null;
	
	/**
	 * Contexto da aplicação
	 */
	Context contexto = null;

	/**
	 * Construtor
	 */
	private Propriedade() {

	}

	/**
	 * Recupera uma instancia da propriedade
	 * 
	 * @return
	 */
	public static Propriedade getInstance(Context contexto) {
		if (instancia == null) {
			instancia = new Propriedade();
		}

		// The context is replaced on every call, so messages always resolve through the context
		// most recently passed in.
		instancia.contexto = contexto; 
		return instancia;
	}

	/**
	 * Recupera o Identificador de uma mensagem
	 * 
	 * @param nome
	 * @return
	 */
	private int getMensagemId(String nome) {
		int id = 0;
		try {
			for (Class<?> classe : R.class.getDeclaredClasses()) {
				// Verifica se é a classe de recursos de strings
				if ("string".equals(classe.getSimpleName())) {
					try {
						// Message names map to string resource fields with dots turned into
						// underscores, e.g. "erro.salvar" looks up R.string.erro_salvar.
						Field f = classe.getField(nome.replace('.', '_'));
						// The field is static, so the object argument to getInt is ignored.
						id = f.getInt(f);
						break;
					} catch (Exception e) { 
						//Mensagem não encontrada
						break;
					} 
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return id;
	}

	/**
	 * @see br.com.elrerel.api.core.propriedade.Propriedade#getMensagem(java.lang.String,
	 * java.lang.Object[])
	 */
	@Override
	public String getMensagem(String nome, Object ...parametros) {
		String mensagem = this.getMensagem(nome);
		// The resource text is the MessageFormat pattern, so {0}, {1} take the parameters in
		// order.
		return MessageFormat.format(mensagem, parametros);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * br.com.elrerel.api.core.propriedade.Propriedade#getMensagem
	 * (java.lang.String)
	 */
	@Override
	public String getMensagem(String nome) {
		String mensagem = "";

		// Recupera o identificador
		int id = getMensagemId(nome);
		// An id of 0 means no matching resource, and an empty string is returned.
		if (id > 0) {
			mensagem = contexto.getString(id);
		}

		return mensagem;
	}
	
	public String getMensagem( int id ) {
	    return contexto.getString(id);
	}

	public String getMensage(int id, Object ...parametros) {
		return MessageFormat.format(contexto.getString(id), parametros);
	}
}
