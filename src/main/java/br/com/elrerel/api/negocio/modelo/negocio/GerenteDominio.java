package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Base dos gerentes de negócio: guarda as mensagens do sistema e exclui o objeto do domínio pelo
 * DAO recebido.
 */
public abstract class GerenteDominio<T extends IPersistent> {

	private Propriedade propriedade;

	public GerenteDominio(Propriedade propriedade) {
		this.propriedade = propriedade;
	}

	public Propriedade getPropriedade() {
		return propriedade;
	}

	public int excluir(T objeto, IGenericDAO<IPersistent> dao) {
		return dao.delete(objeto);
	}
}
