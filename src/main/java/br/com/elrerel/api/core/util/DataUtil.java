package br.com.elrerel.api.core.util;

import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.api.core.util.data.PeriodoTipo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Operações com datas e períodos.
 */
public class DataUtil {

	public static Calendar getCalendar(Date data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		return calendar;
	}

	/**
	 * Leva o calendário ao primeiro instante do dia (00:00:00.000).
	 */
	public static void setHoraInicio(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Leva o calendário ao último instante do dia (23:59:59.999).
	 */
	public static void setHoraFim(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
	}

	/**
	 * Leva o calendário ao último dia do seu mês, no fim do dia.
	 */
	public static void setDataFimMes(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		setHoraFim(calendar);
	}

	public static Date getDataInicioMes() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		setHoraInicio(calendar);
		return calendar.getTime();
	}

	public static Date getDataFimMes() {
		Calendar calendar = Calendar.getInstance();
		setDataFimMes(calendar);
		return calendar.getTime();
	}

	/**
	 * Período do dia atual, do início ao fim do dia.
	 */
	public static Periodo criarPeriodoHoje() {
		Calendar inicio = Calendar.getInstance();
		setHoraInicio(inicio);
		Calendar fim = Calendar.getInstance();
		setHoraFim(fim);
		return new Periodo(PeriodoTipo.DIA_ATUAL.toString(), PeriodoTipo.DIA_ATUAL, inicio.getTime(), fim.getTime());
	}

	/**
	 * Períodos do tipo (mensal a anual) nos últimos anos, contando o atual, em ordem
	 * cronológica e sem os que ainda não começaram. Com 2 anos em 2025 e SEMESTRAL:
	 * "1°Semestre-2024", "2°Semestre-2024", "1°Semestre-2025" e, a partir de julho,
	 * "2°Semestre-2025".
	 */
	public static List<Periodo> criarPeriodos(int anos, PeriodoTipo tipo) {
		List<Periodo> periodos = new ArrayList<Periodo>();
		Calendar hoje = Calendar.getInstance();
		int anoAtual = hoje.get(Calendar.YEAR);
		int meses = tipo.getQuantidadeMeses();
		for (int ano = anoAtual - anos + 1; ano <= anoAtual; ano++) {
			for (int posicao = 1; posicao * meses <= 12; posicao++) {
				Calendar inicio = Calendar.getInstance();
				inicio.clear();
				inicio.set(ano, (posicao - 1) * meses, 1);
				if (inicio.after(hoje)) {
					break;
				}
				Calendar fim = Calendar.getInstance();
				fim.clear();
				fim.set(ano, posicao * meses - 1, 1);
				setDataFimMes(fim);
				periodos.add(new Periodo(tipo.toString(posicao, ano), tipo, inicio.getTime(), fim.getTime()));
			}
		}
		return periodos;
	}

}
