/*
 * Shows a read-only summary of one order, the Pedido passed in the launching intent, and lets the
 * user share it as one of two output types from the two extra toolbar buttons. recuperarParametros
 * reads the order and an optional action code from the extras and closes the screen when there are
 * none. popularComponentes sets a title built from the kind, number and status of the order and
 * fills the view holder. When the action is ACAO_COMPARTILHAR, onAttachedToWindow opens the
 * sharing prompt automatically. compartilhar hands the holder's header, item list and total views
 * to the base class to be exported.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.modelo.validacao.Email;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderResumoPedidoActivity;

import java.io.File;

/**
 * Tela que exibe resumo do pedido
 */

public class PedidoResumo extends ActivityPadrao {	

	/**
	 * Extras key for the action code; iniciarCompartilhamentoPedido writes it and
	 * recuperarParametros reads it.
	 */
	public static final String PARAMETRO_ACAO = "PARAMETROACAO";
	
	public static final int ACAO_NENHUMA = 0;
	public static final int ACAO_COMPARTILHAR = 1;
	
	private ViewHolderResumoPedidoActivity resumoPedidoVh;
	private Pedido pedido;
	
	/**
	 * Holds ACAO_NENHUMA or ACAO_COMPARTILHAR, and is reset once the automatic share prompt has
	 * been scheduled.
	 */
	private int acao;
	
	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.from_pedido_resumo);
	}

	@Override
	protected void inicializarComponentes() {
		resumoPedidoVh = new ViewHolderResumoPedidoActivity(this);
	}
	
	@Override
	protected void popularComponentes() {
		
		// When pedido is null the screen shows a message and closes, so the later share paths
		// assume a non-null order.
		if(pedido != null){
			String titulo = getString(R.string.titulo_pedido_resumo,
					(pedido.isOrcamento() ? getString(R.string.texto_orcamento) : getString(R.string.texto_pedido)),
					pedido.getNumero(), pedido.getStatusStr(this));
			
			setTitle(titulo);
			
			resumoPedidoVh.popular(pedido, this, PropriedadeSistema.getParametroViking());
		}else{
			exibirToastLong(getString(R.string.mensagem_nenhumregistroencontrado));
			finish();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The prompt is posted to the handler rather than shown directly, so it runs on a later
		// pass of the main loop, once the window is attached.
		if(ACAO_COMPARTILHAR == acao){
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Clearing the action first means a later reattach of the window does not open
					// the prompt a second time.
					acao = ACAO_NENHUMA;
					exibirPerguntarFormaCompartilhamento(Arquivo.PASTA_TEMP);
				}
			});
		}
	}
	
	@Override
	protected void recuperarParametros() {

		Bundle extras = getIntent().getExtras();
		// Both fields are reset before reading, so values from an earlier intent never carry over.
		pedido = null;
		acao = ACAO_NENHUMA;
		if (extras != null) {
			// This key must match the one used in iniciarCompartilhamentoPedido.
			pedido = (Pedido) extras.get("idPedidoParametroClass");
			// getInt returns 0 when the key is absent, which equals ACAO_NENHUMA, so a plain
			// launch never prompts.
			acao =  extras.getInt(PARAMETRO_ACAO);
		} else {
			exibirToastLong(getString(R.string.alerta_fechamentotela, getString(R.string.texto_resumo)));
			finish();
		}
	}
	
	@Override
	public View.OnClickListener getClickListenerMenu() {
		return null;
	}
	

	@Override
	public int getSRCImagemAdicional() {
		return R.drawable.baseline_share_white_24;
	}
	
	@Override
	public int getSRCImagemAdicional2() {
		return R.drawable.baseline_picture_as_pdf_white_24;
	}
	
	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share-icon button passes type 1 and the PDF-icon button passes type 2; the
				// base class decides what each type produces.
				compartilhar(1);
			}
		};
	}
	
	@Override
	public View.OnClickListener getClickListenerAdicional2() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				compartilhar(2);
			}
		};
	}
	
	protected void compartilhar(int tipoComartilhamento){
		compartilhar(tipoComartilhamento,
				Arquivo.PASTA_TEMP);
	}
	
	@Override
	protected void compartilhar(int tipoComartilhamento,
			File pastaTemporaria) {
		
		String[] destinatario = null;
		
		// A recipient is set only when the client's email is non-empty and passes Email.Validar;
		// otherwise null is passed on.
		if(StringUtil.isValida(pedido.getCliente().getEmail())
				&& Email.Validar(pedido.getCliente().getEmail())){
		
			destinatario = new String[] {pedido.getCliente().getEmail()};
		}
		
		// The order number becomes the export name, for example number 1234 gives "1234".
		super.compartilhar(tipoComartilhamento, pastaTemporaria,
				Integer.toString(pedido.getNumero()),
				destinatario,
				resumoPedidoVh.getLayoutCabecalho(),
				resumoPedidoVh.getListViewItens(),
				resumoPedidoVh.getLayoutTotal());
	}

	/**
	 * Opens this screen with the order and ACAO_COMPARTILHAR, so the share prompt appears as soon
	 * as the window attaches.
	 */
	public static void iniciarCompartilhamentoPedido(Context context, Pedido pedido){
		Bundle bundle = new Bundle();
		bundle.putSerializable("idPedidoParametroClass", pedido);
		bundle.putInt(PedidoResumo.PARAMETRO_ACAO, PedidoResumo.ACAO_COMPARTILHAR);
		
		Fabrica.getInstancia().startActivity(context, PedidoResumo.class, bundle);
	}
}
