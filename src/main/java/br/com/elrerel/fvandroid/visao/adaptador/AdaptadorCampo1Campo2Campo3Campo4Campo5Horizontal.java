/*
 * Binds each Campo in the list to a horizontal row showing its five text fields, reusing recycled
 * rows through the base class's ViewHolder.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.widget.Campo;

import java.util.ArrayList;

public class AdaptadorCampo1Campo2Campo3Campo4Campo5Horizontal extends AdaptadorCamposHorizontal {


    public AdaptadorCampo1Campo2Campo3Campo4Campo5Horizontal(Context context, ArrayList<Campo> campos) {
        super(context, campos);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // A new row is inflated and its five TextViews are looked up once, then kept in the tag so
        // recycled rows skip findViewById.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the inflater does not apply layout parameters from the
            // row's root element.
            view = inflater.inflate(R.layout.adp_campo1_campo2_campo3_campo4_campo5_horizontal_detalhe, null);
            viewHolder = new ViewHolder();
            viewHolder.textCampo1 = (TextView) view.findViewById(R.adpCampo1Campo2campo3Campo4campo5.campo1);
            viewHolder.textCampo2 = (TextView) view.findViewById(R.adpCampo1Campo2campo3Campo4campo5.campo2);
            viewHolder.textCampo3 = (TextView) view.findViewById(R.adpCampo1Campo2campo3Campo4campo5.campo3);
            viewHolder.textCampo4 = (TextView) view.findViewById(R.adpCampo1Campo2campo3Campo4campo5.campo4);
            viewHolder.textCampo5 = (TextView) view.findViewById(R.adpCampo1Campo2campo3Campo4campo5.campo5);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // position comes from the list view and lies within getCount, which is the size of campos.
        Campo campo = campos.get(position);

        String campo1 = campo.getCampo1();
        String campo2 = campo.getCampo2();
        String campo3 = campo.getCampo3();
        String campo4 = campo.getCampo4();
        String campo5 = campo.getCampo5();

        // Null fields become empty strings, so every TextView of a recycled row is overwritten and
        // no text from a previous Campo remains.
        if(campo1 == null)campo1 = "";
        if(campo2 == null)campo2 = "";
        if(campo3 == null)campo3 = "";
        if(campo4 == null)campo4 = "";
        if(campo5 == null)campo5= "";

        viewHolder.textCampo1.setText(campo1);
        viewHolder.textCampo2.setText(campo2);
        viewHolder.textCampo3.setText(campo3);
        viewHolder.textCampo4.setText(campo4);
        viewHolder.textCampo5.setText(campo5);

        return view;
    }

}
