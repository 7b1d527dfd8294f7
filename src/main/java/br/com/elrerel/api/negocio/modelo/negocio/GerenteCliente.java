package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Base do gerente de clientes: inclui e altera o cliente conferindo antes os dados, quando
 * validaDados está ligado.
 */
public abstract class GerenteCliente<T extends ICliente> extends GerenteDominio<T> {

	private boolean validaDados = false;
	private boolean validaRG = false;

	public GerenteCliente(Propriedade propriedade) {
		super(propriedade);
	}

	public void setValidaDados(boolean validaDados) {
		this.validaDados = validaDados;
	}

	public void setValidaRG(boolean validaRG) {
		this.validaRG = validaRG;
	}

	/**
	 * A UF do endereço é obrigatória.
	 */
	public void validarEndereco(T cliente) throws SpaceExcecao {
		if (!StringUtil.isValida(cliente.getUfSigla())) {
			throw new SpaceExcecao(getPropriedade().getMensagem("alerta.endereco.uf"));
		}
	}

	/**
	 * Confere o endereço e, com validaRG, o RG da pessoa física.
	 */
	protected void validarDados(T cliente) throws SpaceExcecao {
		validarEndereco(cliente);
		if (validaRG && "F".equalsIgnoreCase(cliente.getTipoPessoa()) && !StringUtil.isValida(cliente.getRg())) {
			throw new SpaceExcecao(getPropriedade().getMensagem("alerta.pessoa.rg"));
		}
	}

	public int incluir(T cliente, IGenericDAO<IPersistent> dao) throws SpaceExcecao {
		if (validaDados) {
			validarDados(cliente);
		}
		return dao.insert(cliente);
	}

	public int alterar(T cliente, IGenericDAO<IPersistent> dao) throws SpaceExcecao {
		if (validaDados) {
			validarDados(cliente);
		}
		return dao.update(cliente);
	}
}
