/*
 * Holds the two EditText fields of an agenda event's child row and fills them with the event's
 * reasons and observation.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.view.View;
import android.widget.EditText;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaMotivo;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

import java.util.List;

public class ViewHolderEventoAgendaItem implements BaseAdapter.IViewHolder {

    private EditText editObservacao;
    private EditText editMotivos;

    /**
     * Inicializa os elementos da tabela.
     *
     * @param view View base.
     */
    public ViewHolderEventoAgendaItem(final View view) {
        editObservacao = (EditText) view.findViewById(R.id.adpEventoAgendaItemEditObservacao);
        editMotivos = (EditText) view.findViewById(R.id.adpEventoAgendaItemEditMotivos);
    }

    /**
     * Popula os elementos da tabela.
     *
     * @param child Paramtro com os valores para popular os componentes.
     */
    public void popular(final VisitaNegativadaEvento child) {
        List<VisitaNegativadaMotivo> motivos = child.getMotivos();
        // Only a valid reasons list is written, joined by StringUtil.join with ", ". Otherwise
        // editMotivos keeps whatever text it already had.
        if (ListUtil.isValida(motivos)) {
            StringBuilder motivosSB = StringUtil.join( ", ", motivos);
            editMotivos.setText(motivosSB.toString());
        }
        // The observation is written on every call, whatever the reasons list holds.
        editObservacao.setText(child.getObservacao());
    }
}
