package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

/**@Classe - Conexao
 *<br><i><b>Descrição:</b></i>
  <br>A entidade é responsavel por configurar a conexão.
*/
@SpaceTable(name="conexao")
public class Conexao implements IPersistent {

	/**Nome das colunas da tabela*/
	public static final String COLUNA_HOST	          = "con_host";
	
	/**Atributos da classe*/
	@SpaceColumn(name=COLUNA_HOST, idHierarchy = 1, length = 100)
	private String host;
	@SpaceColumn(name="con_porta")
	private int porta;
	@SpaceColumn(name="con_tambuffer")
	private int tamanhoBuffer;
	
	/**
	 * Construtor padrão.
	 * <br><i><b>Descrição:</b></i>
	 * <br>Método construtor padrão.
	 */
	public Conexao() {
	}
	
	/**
	 * Construtor alternativo.
	 * @param host
	 * @param porta
	 * @param tamanhoBuffer
	 */
	public Conexao(String host, int porta, int tamanhoBuffer) {
		this.host = host;
		this.porta = porta;
		this.tamanhoBuffer = tamanhoBuffer;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (String) valor do atributo. 
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param host (String) valor do atributo.
	 * @return Não há retorno.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getPorta() {
		return porta;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param porta (int) valor do atributo.
	 * @return Não há retorno.
	 */
	public void setPorta(int porta) {
		this.porta = porta;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getTamanhoBuffer() {
		return tamanhoBuffer;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param tamanhoBuffer (int) valor do atributo.
	 * @return Não há retorno.
	 */
	public void setTamanhoBuffer(int tamanhoBuffer) {
		this.tamanhoBuffer = tamanhoBuffer;
	}

	/*
	 * (non-Javadoc)
	 * @see br.com.elrerel.api.spa.model.domain.IPersistent#getTable()
	 */
	@Override
	public Table getTable() {
		// Nothing keeps a table object, because setTable discards its argument, so this always
		// returns null.
		return null;
	}

	/**
	* Método table();
	* @param arg0 (Table)<br>
	* @return Não há retorno.
	*/
	@Override
	public void setTable(Table arg0) {
	}

	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Salvar dados de conexão pré-cadastrados para fins de demonstracao da
	 * aplicação.
	 */
	public static void demonstracao(){
		
		/**Clean table*/
		BD_Ext.getInstancia().executeSQL("delete from conexao");
		
		// These are fixed demonstration values: local address, port 80 and a buffer of 2000.
		Conexao conexao = new Conexao();
		conexao.setHost("127.0.0.1");
		conexao.setPorta(80);
		conexao.setTamanhoBuffer(2000);

		// The insert runs after the delete above, so when both succeed the table holds exactly
		// this one row.
		BD_Ext.getInstancia().getDao().insert(conexao);
		
	}

	/**
	 * Recupera a conexão cadastrada.
	 * @return Conexao
	 */
	public static Conexao recuperar() {
		// This reads a single row. demonstracao keeps the table at one row by clearing it before
		// inserting.
		return BD_Ext.getInstanciaDao().uniqueResult(Conexao.class);
	}
	
	
	/**
	 * Obtem a url base do servidor.
	 * @return URL
	 */
	public String montarUrlBase(){
		String urlBase = "";
		
		urlBase = "http://"+host+":"+porta+"/viking";
		
		return urlBase;
	}
	
	
	
	/**
	 * Indica se objeto está valido para ser persistido 
	 * @return boolean
	 */
	public boolean isValida(){
		// Only host and port are checked here. The buffer size is not, so a value of 0 still
		// counts as valid.
		return StringUtil.isValida(host) 
					&& porta > 0;
	}
	
}
