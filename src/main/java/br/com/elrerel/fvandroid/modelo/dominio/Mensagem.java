package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Mensagem do correio, guardada na tabela msgcorreio do BD_Loc. O status indica a caixa: "E"
 * recebida, "T" a transmitir e "S" enviada. A ordem natural é da mais antiga para a mais recente.
 */
@SpaceTable(name = Mensagem.NOME_TABELA)
public class Mensagem implements IPersistent, Serializable, Comparable<Mensagem> {

	private static final long serialVersionUID = 1L;

	public static final String NOME_TABELA = "msgcorreio";
	public static final String COLUNA_STATUS = "msc_status";
	public static final String COLUNA_DATA_ENVIO = "msc_dataenv";
	public static final String COLUNA_DATA_LEITURA = "msc_datalei";
	public static final String COLUNA_PERMITE_ENVIAR = "msc_permenv";
	public static final String STATUS_ENTRADA = "E";
	public static final String STATUS_TRANSMITIR = "T";

	@SpaceColumn(name = "msc_sequencia", idHierarchy = 1)
	private long sequencia;
	@SpaceColumn(name = COLUNA_STATUS, length = 1)
	private String status;
	@SpaceColumn(name = "msc_assunto", length = 100)
	private String assunto;
	@SpaceColumn(name = "msc_mensagem", columnDefinition = "text")
	private String mensagem;
	@SpaceColumn(name = "msc_origem", length = 40)
	private String origem;
	@SpaceColumn(name = "msc_destino", length = 40)
	private String destino;
	@SpaceColumn(name = "msc_logindest", length = 40)
	private String loginDestinatarioEnvio;
	@SpaceColumn(name = COLUNA_DATA_ENVIO)
	private long dataEnvio;
	@SpaceColumn(name = "msc_horaenv", length = 8)
	private String horaEnvio;
	@SpaceColumn(name = COLUNA_DATA_LEITURA)
	private long dataLeitura;
	@SpaceColumn(name = "msc_horalei", length = 8)
	private String horaLeitura;
	@SpaceColumn(name = "msc_datatrans")
	private long dataTransmissao;
	@SpaceColumn(name = COLUNA_PERMITE_ENVIAR)
	private int permiteEnviar;

	public Mensagem() {
	}

	/**
	 * Mensagens de um status ("E", "T" ou "S") pela data de envio; ordem "desc" traz as mais
	 * recentes primeiro e null as mais antigas.
	 */
	public static List<Mensagem> recurerar(String status, String ordem) {
		String orderBy = COLUNA_DATA_ENVIO + (ordem == null ? "" : " " + ordem);
		return BD_Loc.getInstancia().getDao().list(Mensagem.class, COLUNA_STATUS + " = ?", new String[] { status },
				orderBy, null);
	}

	/**
	 * Mensagens a transmitir que podem ser enviadas, as mesmas que a exportação marca como enviadas.
	 */
	public static List<Mensagem> recurerarMensagensTransmissao() {
		return BD_Loc.getInstancia().getDao().list(Mensagem.class,
				COLUNA_STATUS + " = ? and " + COLUNA_PERMITE_ENVIAR + " = 1", new String[] { STATUS_TRANSMITIR },
				COLUNA_DATA_ENVIO, null);
	}

	public static int count(String tipo) {
		return BD_Loc.getInstancia().getDao().list(Mensagem.class, COLUNA_STATUS + " = ?", new String[] { tipo }, null, null)
				.size();
	}

	/**
	 * Quantidade das mensagens do tipo já lidas (lidas true) ou ainda não lidas.
	 */
	public static int count(String tipo, boolean lidas) {
		return BD_Loc.getInstancia().getDao().list(Mensagem.class,
				COLUNA_STATUS + " = ? and " + COLUNA_DATA_LEITURA + (lidas ? " > 0" : " = 0"), new String[] { tipo }, null,
				null).size();
	}

	public static int countNaoLidas(String tipo) {
		return count(tipo, false);
	}

	/**
	 * Ordem inversa da natural: mais recentes primeiro.
	 */
	public static Comparator<Mensagem> getComparatorDecrescente() {
		return Collections.reverseOrder();
	}

	public long getSequencia() {
		return sequencia;
	}

	public boolean isEntrada() {
		return STATUS_ENTRADA.equals(status);
	}

	/**
	 * Caixa da mensagem; com o set, viaja no XML trocado com o servidor.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	/**
	 * Destino da mensagem; na escrita no aparelho, que só guarda os logins de envio, são eles.
	 */
	public String getDestino() {
		return destino != null ? destino : loginDestinatarioEnvio;
	}

	public void setDestino(String destino) {
		this.destino = destino;
	}

	public String getLoginDestinatarioEnvio() {
		return loginDestinatarioEnvio;
	}

	public void setLoginDestinatarioEnvio(String loginDestinatarioEnvio) {
		this.loginDestinatarioEnvio = loginDestinatarioEnvio;
	}

	public Date getDataEnvio() {
		return new Date(dataEnvio);
	}

	/**
	 * Guarda a data e a hora (HH:mm:ss) de envio.
	 */
	public void setDataEnvio(Date data) {
		this.dataEnvio = data.getTime();
		this.horaEnvio = new SimpleDateFormat("HH:mm:ss").format(data);
	}

	public long getTimeDataEnvio() {
		return dataEnvio;
	}

	public String getHoraEnvio() {
		return horaEnvio;
	}

	public long getDataLeitura() {
		return dataLeitura;
	}

	public void setDataLeitura(long dataLeitura) {
		this.dataLeitura = dataLeitura;
	}

	public String getHoraLeitura() {
		return horaLeitura;
	}

	public void setHoraLeitura(String horaLeitura) {
		this.horaLeitura = horaLeitura;
	}

	public long getDataTransmissao() {
		return dataTransmissao;
	}

	public void setPermiteEnviar(int permiteEnviar) {
		this.permiteEnviar = permiteEnviar;
	}

	/**
	 * Pela data de envio e, na mesma data, pela sequência.
	 */
	@Override
	public int compareTo(Mensagem outra) {
		int resultado = Long.compare(dataEnvio, outra.dataEnvio);
		return resultado != 0 ? resultado : Long.compare(sequencia, outra.sequencia);
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
