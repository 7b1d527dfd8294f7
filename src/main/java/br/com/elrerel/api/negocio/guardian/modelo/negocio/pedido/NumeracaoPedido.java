package br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaNumeracaoPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IControleSeriePedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.ISeriePedido;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Numeração dos pedidos pela série do controle de numeração da natureza de operação.
 */
public class NumeracaoPedido {

	/**
	 * Avança a série da filial para o controle de numeração no incremento do controle de séries
	 * (1 sem controle) e a grava. Sem controle, sem série ou passado o número final dá null.
	 */
	public static ISeriePedido gerarSerieProximoPedido(IGenericDAO<IPersistent> dao, FabricaNumeracaoPedido fabrica,
			int filialCodigo, Integer controleNumeracaoCodigo) {
		ISeriePedido serie = controleNumeracaoCodigo == null ? null
				: fabrica.recuperarSeriePedido(filialCodigo, controleNumeracaoCodigo.intValue());
		if (serie == null) {
			return null;
		}
		IControleSeriePedido controle = fabrica.recuperarControleSeriePedido(filialCodigo);
		int proximo = (serie.getNumeroAtual() == null ? 0 : serie.getNumeroAtual())
				+ (controle != null && controle.getIncremento() > 0 ? controle.getIncremento() : 1);
		if (controle != null && controle.getNumeracaoFinal() != null && proximo > controle.getNumeracaoFinal()) {
			return null;
		}
		serie.setNumeroAtual(proximo);
		fabrica.atualizarSeriePedido(serie);
		return serie;
	}
}
