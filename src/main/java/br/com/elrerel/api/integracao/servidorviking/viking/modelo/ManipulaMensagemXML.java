package br.com.elrerel.api.integracao.servidorviking.viking.modelo;

import br.com.elrerel.api.core.sistema.ManipulaXML;

import org.jdom.Document;
import org.jdom.Element;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Grava e lê a lista de mensagens do correio trocada com o servidor, em XML:
 * {@code <mensagens><mensagem><assunto>...</assunto>...</mensagem></mensagens>}.
 * Cada propriedade da mensagem com get (ou is) e set do mesmo tipo vira um elemento com o nome da
 * propriedade; datas vão em milissegundos. Propriedades nulas não são gravadas.
 *
 * @param <T> tipo da mensagem, criado por {@link #criarNovaMensagem()}
 * @param <L> lista de mensagens
 */
public abstract class ManipulaMensagemXML<T, L extends List<T>> extends ManipulaXML<L> {

	private static final String RAIZ = "mensagens";
	private static final String MENSAGEM = "mensagem";

	/**
	 * Tipos de propriedade gravados; os demais são ignorados.
	 */
	private static final List<Class<?>> TIPOS = Arrays.<Class<?>>asList(String.class, Date.class, int.class, Integer.class,
			long.class, Long.class, double.class, Double.class, boolean.class, Boolean.class);

	/**
	 * Nova mensagem vazia, preenchida na leitura do XML.
	 */
	protected abstract T criarNovaMensagem();

	@Override
	public Document gerarXml(L mensagens) {
		Element raiz = new Element(RAIZ);
		for (T mensagem : mensagens) {
			Element elementoMensagem = new Element(MENSAGEM);
			for (Method get : getPropriedades(mensagem.getClass())) {
				try {
					Object valor = get.invoke(mensagem);
					if (valor != null) {
						Element elemento = new Element(getNomePropriedade(get));
						elemento.setText(valor instanceof Date ? Long.toString(((Date) valor).getTime()) : valor.toString());
						elementoMensagem.addContent(elemento);
					}
				} catch (Exception e) {
					throw new IllegalStateException(get.getName(), e);
				}
			}
			raiz.addContent(elementoMensagem);
		}
		return new Document(raiz);
	}

	@SuppressWarnings("unchecked")
	@Override
	public L carregarXml(String stringXml) throws Exception {
		List<T> mensagens = new ArrayList<T>();
		for (Object filho : getRootElement(stringXml).getChildren(MENSAGEM)) {
			Element elementoMensagem = (Element) filho;
			T mensagem = criarNovaMensagem();
			for (Method get : getPropriedades(mensagem.getClass())) {
				Element elemento = elementoMensagem.getChild(getNomePropriedade(get));
				if (elemento != null) {
					Method set = mensagem.getClass().getMethod("set" + get.getName().substring(get.getName().startsWith("is") ? 2 : 3), get.getReturnType());
					set.invoke(mensagem, converter(elemento.getText(), get.getReturnType()));
				}
			}
			mensagens.add(mensagem);
		}
		return (L) mensagens;
	}

	/**
	 * Getters públicos (getX ou isX) sem parâmetros, de um dos TIPOS, que têm setX do mesmo tipo.
	 */
	private List<Method> getPropriedades(Class<?> classe) {
		List<Method> propriedades = new ArrayList<Method>();
		for (Method metodo : classe.getMethods()) {
			String nome = metodo.getName();
			int prefixo = nome.startsWith("get") ? 3 : nome.startsWith("is") ? 2 : 0;
			if (prefixo == 0 || nome.length() == prefixo || metodo.getParameterTypes().length > 0 || !TIPOS.contains(metodo.getReturnType())) {
				continue;
			}
			try {
				classe.getMethod("set" + nome.substring(prefixo), metodo.getReturnType());
				propriedades.add(metodo);
			} catch (NoSuchMethodException e) {
				// Só leitura: não viaja no XML.
			}
		}
		return propriedades;
	}

	/**
	 * getDataEnvio gera "dataEnvio".
	 */
	private static String getNomePropriedade(Method get) {
		String nome = get.getName().substring(get.getName().startsWith("is") ? 2 : 3);
		return Character.toLowerCase(nome.charAt(0)) + nome.substring(1);
	}

	private static Object converter(String texto, Class<?> tipo) {
		if (tipo == String.class) {
			return texto;
		} else if (tipo == Date.class) {
			return new Date(Long.parseLong(texto));
		} else if (tipo == int.class || tipo == Integer.class) {
			return Integer.valueOf(texto);
		} else if (tipo == long.class || tipo == Long.class) {
			return Long.valueOf(texto);
		} else if (tipo == double.class || tipo == Double.class) {
			return Double.valueOf(texto);
		}
		return Boolean.valueOf(texto);
	}

}
