package br.com.elrerel.api.core.modelo.validacao;

import br.com.elrerel.api.core.util.DataUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Limites de datas.
 */
public class Data {

	/**
	 * Calendário no último instante (23:59:59.999) do dia da data.
	 */
	public static Calendar getCalendarHoraFinal(Date data) {
		Calendar calendar = DataUtil.getCalendar(data);
		DataUtil.setHoraFim(calendar);
		return calendar;
	}

}
