/*
 * Handles client registration. The constructor reads the permitted payment conditions and forms
 * from ParametroViking, loads the client's references and sets the local flag. incluir gives the
 * client a unique code, credit limit, term and default condition and form. It then writes the
 * client to both BD_Loc and BD_Ext, the negotiation rows to BD_Ext and the references to BD_Loc,
 * with both transactions rolled back together on failure. The reference methods keep the in-memory
 * list and BD_Loc in step.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import br.com.elrerel.api.core.sistema.Numeracao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;

import java.util.ArrayList;
import java.util.List;

public class GerenteCliente extends br.com.elrerel.api.negocio.modelo.negocio.GerenteCliente<Cliente>{

	public static final int RESULT_ITEM_ADD_SUCESSO = 1;
	public static final int RESULT_ITEM_ADD_DUPLICADO = 2;
	public static final int RESULT_ITEM_ADD_INVALIDO = 3;

	/**
	 * After the constructor this list is never null. It holds loaded references plus ones added or
	 * edited in this session.
	 */
	private List<Referencia> referencias;
	/**
	 * Both arrays hold the comma-split parameter values, without trimming, or null when the
	 * parameter is not valid. The first entry becomes the client's default.
	 */
	private String[] condicoesPermitidas = null;
	private String[] formasPermitidas = null;
	private ParametroViking parametroViking = null;
	/**
	 * These flags are true only when the matching array has at least one entry, and they gate both
	 * the defaults and the inserted rows.
	 */
	private boolean temCondicoes = false;
	private boolean temFormas = false;
	private boolean clienteLocal = false;
	private Cliente cliente;

	public GerenteCliente(Propriedade propriedade, Cliente cliente) {
		super(propriedade);
		parametroViking = ParametroViking.getInstancia();
		this.cliente = cliente;
		// parametroViking must be set before the two popular calls, and the flags can only be
		// computed after them.
		verificarClienteLocal();
		popularCodicoesPermitidas();
		popularFormasPermitidas();
		temCondicoes = condicoesPermitidas != null && condicoesPermitidas.length > 0;
		temFormas = formasPermitidas != null && formasPermitidas.length > 0;
		popularReferencias(cliente);
		setValidaDados(true);
		setValidaRG(true);
	}

	private void verificarClienteLocal(){
		// A null client, which is a new registration, counts as local. Otherwise the client needs
		// both a valid status and the local flag.
		clienteLocal = (cliente == null || (cliente.isStatusValido() && cliente.isClienteLocal()));
	}

	private void popularReferencias(Cliente cliente) {
		if (cliente != null) {
			referencias = Referencia.recuperar(cliente.getCodigo());
		}
		// This covers both a null client and a null result from Referencia.recuperar.
		if (referencias == null) {
			referencias = new ArrayList<>();
		}
	}

	private void popularFormasPermitidas() {
		String formas = parametroViking.getFormasPermitidasNovoCliente();
		// For example, "3,5" gives {"3","5"}, while "3, 5" keeps the leading space in " 5".
		if (StringUtil.isValida(formas))
			formasPermitidas = formas.split(",");
	}

	private void popularCodicoesPermitidas() {
		String condicoes = parametroViking.getCondicoesPermitidasNovoCliente();
		if (StringUtil.isValida(condicoes)) {
			condicoesPermitidas = condicoes.split(",");
		}
	}

    @Override
    public void validarEndereco(Cliente cliente) throws SpaceExcecao {
        // The inherited checks run first. Each field is then checked in order, and the first empty
        // one throws with its message key.
        super.validarEndereco(cliente);

        if(cliente.getCep() == null || cliente.getCep().equals(""))
            throw new SpaceExcecao(getPropriedade().getMensagem("alerta.endereco.cep"));

        if(cliente.getCidadeDesc() == null || cliente.getCidadeDesc().equals(""))
            throw new SpaceExcecao(getPropriedade().getMensagem("alerta.endereco.cidadedesc"));

        if(cliente.getBairroDesc() == null || cliente.getBairroDesc().equals(""))
            throw new SpaceExcecao(getPropriedade().getMensagem("alerta.endereco.bairrodesc"));

        if(cliente.getLogradouro() == null || cliente.getLogradouro().equals(""))
            throw new SpaceExcecao(getPropriedade().getMensagem("alerta.endereco.logradouro"));

        if(cliente.getNumero() == null || cliente.getNumero().equals(""))
            throw new SpaceExcecao(getPropriedade().getMensagem("alerta.endereco.numero"));

        // This fails only when both phone fields are empty.
        if((cliente.getTelefone1() == null || cliente.getTelefone1().equals(""))
                && (cliente.getTelefone2() == null || cliente.getTelefone2().equals("")))
            throw new SpaceExcecao(getPropriedade().getMensagem("alerta.contato.telefone.obrigatorio"));

        if(cliente.getContato() == null || cliente.getContato().equals(""))
            throw new SpaceExcecao(getPropriedade().getMensagem("alerta.contato"));
    }

	public void incluir(Cliente t) throws Exception{
		BD_Loc bdLoc = BD_Loc.getInstancia();
		BD_Ext bdExt = BD_Ext.getInstancia();
		// The code and defaults are set before any transaction opens, so they stay on t even if
		// the writes are rolled back.
		int clienteCodigo = Numeracao.ObterNumeracaoUnica();
		t.setCodigo(clienteCodigo);
		t.setValorCredito(parametroViking.getLimiteCreditoNovoCliente());
		t.setPrazoMaximo(parametroViking.getPrazoMaximoNovoCliente());
		carregarCodicaoFormaPadrao(t);
		try{
			// Both transactions open before any write, and any exception rolls both back and is
			// rethrown.
			bdLoc.beginTransaction();
			bdExt.beginTransaction();
            incluir(t, bdLoc.getDao());
			// The status is set after the local insert, so only the BD_Ext row, and t afterwards,
			// carry "D".
			t.setStatus("D");
            incluir(t, bdExt.getDao());
			inserirRegrasNegociacaoCliente(clienteCodigo, bdExt.getDao());
			inserirReferenciaComercial(clienteCodigo, bdLoc.getDao());
			bdLoc.endTransaction();
			bdExt.endTransaction();
		}
		catch(Exception e){
			bdLoc.rollBackTransaction();
			bdExt.rollBackTransaction();
			e.printStackTrace();
			throw e;
		}
	}

	private void inserirReferenciaComercial(int clienteCodigo, GenericDAO<IPersistent> genericDAO) {
		// Each reference is given the new client's code before it is inserted.
		if(ListUtil.isValida(referencias)){
			for (Referencia referencia : referencias) {
				referencia.setClienteCodigo(clienteCodigo);
				genericDAO.insert(referencia);
			}
		}
	}

	private void inserirRegrasNegociacaoCliente(int codigoCliente, GenericDAO<IPersistent> genericDAO) {
		inserirFormaPagamentoPessoa(codigoCliente, genericDAO);
		inserirCondicaoPagamentoPessoa(codigoCliente, genericDAO);
	}

	private void inserirCondicaoPagamentoPessoa(int codigoCliente, GenericDAO<IPersistent> dao) {
		if (temCondicoes) {
			String sqlInsert = "insert into condpgpessoa (cpe_pescodigo, cpe_cpgcodigo) values ";
			// Condition codes go in unquoted and form codes quoted. For client 42 with forms
			// {"A","B"}, getValues yields "(42,'A')" and "(42,'B')".
			List<String> values = getValues(condicoesPermitidas, codigoCliente, false);
			insertSql(sqlInsert, values, dao);
		}
	}

	private void inserirFormaPagamentoPessoa(int codigoCliente, GenericDAO<IPersistent> dao) {
		if (temFormas) {
			String sqlInsert = "insert into formapgpessoa (fpe_pescodigo, fpe_fpgcodigo) values ";
			List<String> values = getValues(formasPermitidas, codigoCliente, true);
			insertSql(sqlInsert, values, dao);
		}
	}

	private List<String> getValues(String[] strings, int codigoCliente, boolean usaAspasString) {
		String aspas;
		if(usaAspasString)
			aspas = "'";
		else
			aspas = ""	;
		List<String> values = new ArrayList<>();
		for (String forma : strings) {
			values.add("(" + Integer.toString(codigoCliente) + "," + aspas + forma + aspas +  ")");
		}
		return values;
	}

	private void insertSql(String sqlInsert, List<String> values, GenericDAO<IPersistent> dao) {
		if (ListUtil.isValida(values)) {
			for (String value : values) {
				// Each value tuple runs as its own insert statement.
				dao.executeSql(new StringBuilder(String.valueOf(sqlInsert)).append(value).toString());
			}
		}
	}

	private void carregarCodicaoFormaPadrao(Cliente t) {
		if(temCondicoes){
			// parseInt throws NumberFormatException if the first condition entry is not numeric.
			// This runs before the transactions in incluir, so nothing is written.
			t.setCondicaoPagamentoCodigo(Integer.parseInt(condicoesPermitidas[0]));
		}
		if(temFormas){
			t.setFormaPagamentoPadrao(formasPermitidas[0]);
		}
	}

	public List<Referencia> getReferencias() {
		return referencias;
	}

	public void removerReferencia(Referencia referencia){
		try {
			BD_Loc.getInstancia().beginTransaction();
			// Only persisted references are deleted from BD_Loc, but the list entry is always
			// removed.
			if (isReferenciaPersistida(referencia)) {
				BD_Loc.getInstanciaDao().delete(referencia);
			}
			referencias.remove(referencia);
			BD_Loc.getInstancia().endTransaction();
		} catch (RuntimeException e) {
			BD_Loc.getInstancia().rollBackTransaction();
			throw e;
		}

	}

	public void incluirAlterarReferencia(Referencia referencia){
		try{
			BD_Loc.getInstancia().beginTransaction();
			// A code of zero or less marks a reference not yet inserted.
			if(referencia.getCodigo() <= 0){
				inserirReferencia(referencia);
			}
			else {
				alterarReferencia(referencia);
			}
			BD_Loc.getInstancia().endTransaction();
		}
		catch(RuntimeException e){
			BD_Loc.getInstancia().rollBackTransaction();
			throw e;
		}
	}

	private void inserirReferencia(Referencia referencia){
		try{
			// If the insert fails, the code goes back to 0 so a retry takes the insert path again.
			referencia.setCodigo(Numeracao.ObterNumeracaoUnica());
			inserirReferenciaBD(referencia);
			referencias.add(referencia);
		}
		catch(RuntimeException e){
			referencia.setCodigo(0);
			throw e;
		}
	}

	private void inserirReferenciaBD(Referencia referencia){
		// Without a client that has a positive code, the reference stays only in the list.
		// incluir's inserirReferenciaComercial writes it later.
		if(cliente != null && cliente.getCodigo() > 0){
			referencia.setClienteCodigo(cliente.getCodigo());
			BD_Loc.getInstanciaDao().insert(referencia);
		}
	}

	private void alterarReferencia(Referencia referencia){
		// References are matched by code. If no entry matches, nothing is changed.
		int indiceReferencia = getIndiceReferencia(referencia);
		if(indiceReferencia >= 0){
			try{
				alterarReferenciaBD(referencia);
				referencias.set(indiceReferencia, referencia);
			}
			catch(RuntimeException e){
				throw e;
			}
		}
	}

	private void alterarReferenciaBD(Referencia referencia){
		if(isReferenciaPersistida(referencia)){
			BD_Loc.getInstanciaDao().update(referencia);
		}
	}

	private boolean isReferenciaPersistida(Referencia referencia){
		// A reference counts as persisted only if it has a positive client code and isPersistida
		// is true.
		return referencia.getClienteCodigo() > 0 && referencia.isPersistida();
	}

	public int getIndiceReferencia(Referencia referenciaAlvo){
		// This is a linear search by code that returns the first match, or -1 if there is none.
		for(int i=0; i < referencias.size(); i++){
			Referencia referencia = referencias.get(i);
			if(referencia.getCodigo() == referenciaAlvo.getCodigo()){
				return i;
			}
		}
		return -1;
	}

	public boolean isClienteLocal(){
		return clienteLocal;
	}

	public void validaCadastroCliente(Cliente cliente) throws SpaceExcecao {
		// A null client passes with no checks.
		if(cliente != null) {

			// This calls the inherited address check, not this class's stricter override, and then
			// checks the identity fields and CEP.
			super.validarEndereco(cliente);
			if(cliente.getTipoPessoa() == null || cliente.getTipoPessoa().equals(""))
				throw new SpaceExcecao(getPropriedade().getMensagem("alerta.cliente.tipopessoavazio"));

			if(cliente.getCnpjCpf() == null || cliente.getCnpjCpf().equals(""))
				throw new SpaceExcecao(getPropriedade().getMensagem("alerta.cliente.cnpjcpfvazio"));

			if(cliente.getRazao() == null || cliente.getRazao().equals(""))
				throw new SpaceExcecao(getPropriedade().getMensagem("alerta.cliente.razaovazio"));

			if(cliente.getNomeFantasia() == null || cliente.getNomeFantasia().equals(""))
				throw new SpaceExcecao(getPropriedade().getMensagem("alerta.cliente.nomefantasiavazio"));

			if(cliente.getLogradouro() == null || cliente.getLogradouro().equals(""))
				throw new SpaceExcecao(getPropriedade().getMensagem("alerta.cliente.logradourovazio"));

			if(cliente.getCep() == null || cliente.getCep().equals(""))
				throw new SpaceExcecao(getPropriedade().getMensagem("alerta.endereco.cep"));
		}
	}
}
