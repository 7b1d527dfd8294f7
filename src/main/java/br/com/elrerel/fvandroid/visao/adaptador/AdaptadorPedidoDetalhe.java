/*
 * Lists orders in a flat list and lets the user toggle each order's transmit flag from a checkbox
 * in the row. ViewHolderPedido binds the row and receives a listener built for that order. The
 * listener saves the flag through the local DAO and copies it onto the order's linked bonus order,
 * found in the adapter's list or, failing that, updated straight in the database. Bonus orders
 * created by a promotion are ignored, and orders still being typed are forced back to unchecked.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderPedido;

import java.util.List;

public class AdaptadorPedidoDetalhe extends android.widget.BaseAdapter {

    private List<Pedido> pedidos = null;
    private Context context = null;


    public AdaptadorPedidoDetalhe(Context context, List<Pedido> pedidos) {
        this.context = context;
        this.pedidos = pedidos;
    }

    @Override
    public int getCount() {
        return pedidos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.pedidos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is the order number.
        return pedidos.get(position).getNumero();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderPedido viewHolderPedido = null;

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.adp_pedido_pesquisa_detalhe, null);
            viewHolderPedido = new ViewHolderPedido(convertView);
            convertView.setTag(viewHolderPedido);
        } else {
            viewHolderPedido = (ViewHolderPedido) convertView.getTag();
        }

        final Pedido pedido = pedidos.get(position);
        // A fresh listener bound to this order is handed over on every bind, so a recycled
        // checkbox acts on the order now displayed.
        viewHolderPedido.popular(pedido, checkBoxListener(pedido), convertView, context, PropriedadeSistema.getParametroViking());

        return convertView;
    }

    private CompoundButton.OnCheckedChangeListener checkBoxListener(final Pedido pedido) {
        return new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For promotion-bonus orders the listener saves nothing.
                if (!pedido.isPedidoBonificadoPorPromocao()) {
                    // Unchecking here re-enters the listener with false, which takes the same
                    // branch; setChecked with an unchanged state does not notify again, so it
                    // stops there.
                    if (pedido.getStatus() == Pedido.STATUS_EM_DIGITACAO) {
                        buttonView.setChecked(false);
                    } else {
                        tratarTransmissaoPedido(pedido, isChecked);
                        tratarTransmissaoPedidoBonificado(pedido, isChecked);
                        // Redraws rows so a linked bonus order in the list shows its new flag.
                        notifyDataSetChanged();
                    }
                }
            }

            // Writes TRANSMITE or NAO_TRANSMITE and saves the order at once through the local DAO.
            private void tratarTransmissaoPedido(final Pedido pedidoOrigem, boolean isChecked) {
                pedidoOrigem.setFlagTransmite(isChecked ? Pedido.TRANSMITE : Pedido.NAO_TRANSMITE);
                BD_Loc.getInstancia().getDao().update(pedidoOrigem);
            }

            /**
             * Trata a flag de transmissão do pedido bonificado.
             *
             * @param pedido
             * @param isChecked
             */
            private void tratarTransmissaoPedidoBonificado(final Pedido pedido, boolean isChecked) {
                //Pedido não possui bonificação.
                if (pedido.getPedidoBonificadoNumero() == 0)
                    return;

                //Tenta atualizar o pedido bonificado caso exista na lista.
                boolean achouNaLista = atualizarNaLista(pedido, isChecked);
                // Example: the order links bonus number 57 and no listed order has number 57, so
                // the flag is set in the database by that number.
                if (!achouNaLista) {
                    /*Não atualizou nenhum pedido na lista caso ela não contemha o pedido bonificado,
                    *  atualiza logo no banco de dados.. */
                    try {
                        Pedido.atualizarFlagTransmissaoPedidos(isChecked, pedido.getPedidoBonificadoNumero());
                    } catch (Exception e) {
                        // Failures show a long toast with the exception message, or the class name
                        // when the message is not valid; the main order's flag has already been
                        // saved by then.
                        String message = StringUtil.isValida(e.getMessage()) ? e.getMessage() : e.getClass().getSimpleName();
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                }

            }


            // Updates the first listed order whose number equals the bonus number and reports
            // whether one was found; later matches are not touched.
            private boolean atualizarNaLista(final Pedido pedido, boolean isChecked) {
                for (Pedido pedidoAlvo : pedidos) {
                    if (pedido.getPedidoBonificadoNumero() == pedidoAlvo.getNumero()) {
                        tratarTransmissaoPedido(pedidoAlvo, isChecked);
                        return true;
                    }
                }
                return false;
            }

        };
    }

}
