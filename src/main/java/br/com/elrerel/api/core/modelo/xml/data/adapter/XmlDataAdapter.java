package br.com.elrerel.api.core.modelo.xml.data.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Adaptadores JAXB de datas.
 */
public class XmlDataAdapter {

	/**
	 * Data e hora no formato americano com T: "2014-03-05T14:30:00".
	 */
	public static class USADataTHora extends XmlAdapter<String, Date> {

		private static final String FORMATO = "yyyy-MM-dd'T'HH:mm:ss";

		@Override
		public Date unmarshal(String valor) throws Exception {
			return new SimpleDateFormat(FORMATO).parse(valor);
		}

		@Override
		public String marshal(Date data) throws Exception {
			return new SimpleDateFormat(FORMATO).format(data);
		}

	}

}
