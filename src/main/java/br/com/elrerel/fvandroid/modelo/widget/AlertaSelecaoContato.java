/*
 * Shows a dialog listing contacts, each with a selected flag, and lets the user toggle one contact
 * or all of them at once. The constructor builds the adapter over the given list, inflates the
 * layout, wires the two buttons and attaches the adapter. Row taps and the select-all button both
 * change the contacts' selected state and then redraw the list. What happens on completion is left
 * to the caller's listener on the done button, which can read the choices through
 * getAdaptadorContatoSelecao.
 */
package br.com.elrerel.fvandroid.modelo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Contato;
import br.com.elrerel.fvandroid.util.Fabrica;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorContatoSelecao;

import java.util.List;

public class AlertaSelecaoContato extends AlertDialog implements AdapterView.OnItemClickListener {

    private AdaptadorContatoSelecao adaptadorContatoSelecao = null;
    private View view = null;
    private Button buttonSelecionarTodos = null;
    /**
     * Records only what the select-all button last did; tapping individual rows does not change
     * it.
     */
    private boolean selecionarTodas = false;
    private Button buttonConcluido = null;
    private ListView listViewContatos = null;
    private Context context = null;

    public AlertaSelecaoContato(Context context, List<Contato> listContatos, View.OnClickListener onClicktListener) {
        super(context);
        this.context = context;
        adaptadorContatoSelecao = new AdaptadorContatoSelecao(context,listContatos);
        view = Fabrica.getInstancia().getView(context,R.layout.form_contato_selecao);
        this.setView(view);
        this.setTitle(context.getString(R.string.texto_selecionarcontatos));
        this.setIcon(R.drawable.proprietario);
        listViewContatos = (ListView) view.findViewById(R.formContatoSelecao.listContatos);
        buttonConcluido = (Button) view.findViewById(R.formContatoSelecao.buttonConcluido);
        buttonSelecionarTodos = (Button) view.findViewById(R.formContatoSelecao.buttonSelecionarTodos);
        buttonSelecionarTodos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecionarDeselecionarTodos();
            }
        });
        // The caller's listener decides what "done" means; nothing in this class dismisses the
        // dialog.
        buttonConcluido.setOnClickListener(onClicktListener);
        popularListaContatos();
    }

    private void popularListaContatos(){

        listViewContatos.setOnItemClickListener(this);
        listViewContatos.setAdapter(getAdaptadorContatoSelecao());
    }

    private void atulizarListaContatos(){
        ((AdaptadorContatoSelecao)listViewContatos.getAdapter()).notifyDataSetChanged();
    }


    public void selecionarDeselecionarTodos(){
        // The flag flips first, so the first press selects everyone and switches the label to the
        // deselect text; the next press clears everyone.
        selecionarTodas = !selecionarTodas;

        adaptadorContatoSelecao.selecionarDeselecionarTodos(selecionarTodas);

        if(selecionarTodas)
            buttonSelecionarTodos.setText(context.getString(R.string.texto_deselecionartodos));
        else
            buttonSelecionarTodos.setText(context.getString(R.string.texto_selecionartodos));

        atulizarListaContatos();
    }

    public AdaptadorContatoSelecao getAdaptadorContatoSelecao() {
        return adaptadorContatoSelecao;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contato contato = (Contato)parent.getItemAtPosition(position);
        // Toggles the Contato the adapter returned for that row, then redraws the list so the new
        // state shows.
        contato.setSelecionado(!contato.isSelecionado());
        atulizarListaContatos();
    }
}
