/*
 * Shows a kit in a tab screen holding one gallery tab with the kit's images, loaded from the
 * BD_Ext DAO by kit code. The kit and an optional starting tab tag come from the intent extras
 * read in verificarPreRequisitos, which finishes the screen with a toast when no kit was passed.
 * inicializarLeiaute and inicializarComponentes both read kit, so they depend on that step having
 * set it.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.TabActivityPadrao;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.visao.tab.TabGaleria;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;

import java.util.List;

public class KitCadastro extends TabActivityPadrao {

	public final static String ID_TAB_GALERIA = "Galeria";
	public static final String PARAMETRO_KIT_SELECIONADO = "ParametroContendoKit";
	public static final String PARAMETRO_ABA_INICIAL = "PARAMETRO_ABA_INICIAL";

	private Kit kit = null;
	private TabGaleria tabGaleriaView = null;
	private String idAbaInicial = null;

	@Override
	protected void inicializarLeiaute() {
		List<ProdutoMidia> midiasKit = ProdutoMidia.recuperarImagensKit(BD_Ext.getInstanciaDao(), kit.getCodigo());
		tabGaleriaView = new TabGaleria(this, midiasKit);
	}

	@Override
	protected void inicializarComponentes() {
		Fabrica fabrica = Fabrica.getInstancia();

		TabHost tabHost = getTabHost();
		TabSpec tabGaleria = fabrica.criarTab(this, tabHost, ID_TAB_GALERIA, getString(R.string.texto_galeria), R.drawable.galeria, tabGaleriaView);

		tabHost.addTab(tabGaleria);

		// Only a non-blank tag is applied; the only tab added here has the tag ID_TAB_GALERIA.
		if (StringUtil.isValida(idAbaInicial))
			tabHost.setCurrentTabByTag(idAbaInicial);
		setTitle(kit.getDescricao());
	}

	@Override
	protected void popularObjetos() throws Exception {
	}

	@Override
	protected void verificarPreRequisitos() throws Exception {
		super.verificarPreRequisitos();
		recuperarParametros();

		if (kit == null) {
			exibirToast(getString(R.string.alerta_kit_naoencontrado), Toast.LENGTH_LONG);
			finish();
		}
	}

	private void recuperarParametros() {
		try {
			Bundle bundle = getIntent().getExtras();

			if (bundle != null) {
				Object obj = bundle.get(KitCadastro.PARAMETRO_KIT_SELECIONADO);
				if (obj != null) {
					// The extra must be a Kit, or the cast throws and the catch below leaves kit
					// null, which verificarPreRequisitos then treats as no kit.
					kit = (Kit) obj;
				}

				obj = bundle.get(KitCadastro.PARAMETRO_ABA_INICIAL);
				// The instanceof test ignores a starting-tab extra of any other type and also
				// covers null.
				if (obj instanceof String) {
					idAbaInicial = (String) obj;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back or Home closes the screen; returning false reports every key, these included, as
		// not handled.
		if(event.getKeyCode() == KeyEvent.KEYCODE_HOME || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
		}
		
		return false;
	}
}
