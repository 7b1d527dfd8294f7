package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**@Classe - Contato
 *<br><i><b>Descrição:</b></i>
 	<br>A entidade é responsavel pelos dados de tabela contato.
*/
@SpaceTable(name="contato")
public class Contato implements IPersistent {
	
	/**Atributos da classe*/
	@SpaceColumn(name="cto_login", length = 40)
	@SpaceId
	private String login = null;
	@SpaceColumn(name="cto_clbcodigo")
	private int colaboradorCodigo = 0;
	@SpaceColumn(name="cto_supcodigo")
	private int supervidorCodigo = 0;
	@SpaceColumn(name="cto_nome", length = 40)
	private String nome = null;
	@SpaceColumn(name="cto_crgdesc", length = 30)
	private String cargoDescricao = null;
	
	/**
	 * This is not persisted. It only marks the contact in memory and is lost on reload.
	 */
	@SpaceTransient
	private boolean selecionado = false;
	
	public Contato() {
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param colaboradorCodigo (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setColaboradorCodigo(int colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getSupervidorCodigo() {
		return supervidorCodigo;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param supervidorCodigo (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setSupervidorCodigo(int supervidorCodigo) {
		this.supervidorCodigo = supervidorCodigo;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (String) valor do atributo. 
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param nome (String) valor do atributo.
	 * @return Não há retorno.
	 */
	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (String) valor do atributo. 
	 */
	public String getLogin() {
		return login;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param login (String) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (String) valor do atributo. 
	 */
	public String getCargoDescricao() {
		return cargoDescricao;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param cargoDescricao (String) valor do atributo.
	 * @return Não há retorno.
	 */
	public void setCargoDescricao(String cargoDescricao) {
		this.cargoDescricao = cargoDescricao;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (boolean) valor do atributo. 
	 */
	public boolean isSelecionado() {
		return selecionado;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param selecionado (boolean) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setSelecionado(boolean selecionado) {
		this.selecionado = selecionado;
	}

	
	/*
	 * (non-Javadoc)
	 * @see br.com.elrerel.api.spa.model.domain.IPersistent#getTable()
	 */
	@Override
	public Table getTable() {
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
	 * Recuperar todos contatos, ordenados pelo nome.
	 * 
	 * @return lista de contatos
	 */
	public static List<Contato> recuperarTodos() {
		// The ordering uses the database column name, not the Java field name.
		String orderBy = "cto_nome";
		
		return BD_Ext.getInstancia()
						.getDao()
						.list(Contato.class, null, null, orderBy, null);
	}

	/**
	 * Remove da lista todos os contatos com o login informado.
	 */
	public static void removerContato(List<Contato> contatos, String login) {

		int indiceProprioUsuario = getIndiceContato(contatos, login);

		// Remove o contato encontrado e procura novamente
		if (indiceProprioUsuario >= 0) {
			contatos.remove(indiceProprioUsuario);
			// A sorted list can hold several contacts with the same login, and the binary search
			// finds any one of them. So it removes one and calls itself again, until the search
			// comes back negative. Each call sorts the list again.
			removerContato(contatos, login);
		}

	}

	/**
	 * Ordena a lista pelo login e busca o contato com o login informado.
	 * @param contatos
	 * @param login
	 * @return indice do contato, ou valor negativo se nao encontrado
	 */
	public static int getIndiceContato(List<Contato> contatos, String login) {

		// The index stays -1 when ListUtil.isValida rejects the list, which ends removerContato's
		// recursion.
		int indiceProprioUsuario = -1;

		// This sorts the caller's list in place, so its order changes even when the login is not
		// found.
		if (ListUtil.isValida(contatos)) {

			// Ordenar contatos pelo campo Login
			Collections.sort(contatos, getcomparatorLogin());

			// The comparator reads only the login, so this probe contact needs no other field.
			Contato usuarioCompare = new Contato();
			usuarioCompare.setLogin(login);

			// The search is only correct because the list was just sorted with this same
			// comparator. If the login is absent, it returns a negative insertion-point value, not
			// always -1.
			indiceProprioUsuario = Collections.binarySearch(contatos,
															usuarioCompare, 
															getcomparatorLogin());
		}
		return indiceProprioUsuario;
	}

	
	
	/**comparatorLogin - comparador por login para utilizacao de BinarySearch*/
	public static Comparator<Contato> comparatorLogin = null;	
	
	/**
	 * Obtem {@link #comparatorLogin}.
	 */
	public static Comparator<Contato> getcomparatorLogin() {
		
		// The comparator is created on first use and then reused. It holds no state, so every
		// instance orders the same way. The public static field can also be replaced directly.
		if (comparatorLogin == null) {
			comparatorLogin = new Comparator<Contato>() {
				@Override
				public int compare(Contato o1, Contato o2) {
					// Both logins must be non-null, or compareTo throws a NullPointerException.
					// That includes the login being searched for.
					return o1.getLogin().compareTo(o2.getLogin());
				}
			};
		}
		return comparatorLogin;
	}
	
	
	/**
	 * to string
	 */
	@Override
	public String toString() {
		// The name and role description are left out of this text.
		return "Contato [login=" + login + ", colaboradorCodigo="
				+ colaboradorCodigo + ", supervidorCodigo=" + supervidorCodigo
				+ "]";
	}

}
