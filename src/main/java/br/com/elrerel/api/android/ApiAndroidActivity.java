/*
 * Builds a list of three Menu entries, all with the same icon, and installs a MenuAdapter over
 * them as this list activity's adapter when the activity is created.
 */
package br.com.elrerel.api.android;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;

import br.com.elrerel.api.android.menu.adapter.MenuAdapter;
import br.com.elrerel.api.android.menu.modelo.Menu;
import br.com.elrerel.apiAndroid.R;

import java.text.MessageFormat;
import java.util.ArrayList;

public class ApiAndroidActivity extends ListActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Menu> menus = new ArrayList<Menu>();

        String texto = "as";
        // The pattern "as" has no placeholders, so MessageFormat.format returns it unchanged and
        // the arguments 1 and 2 are ignored.
        texto = MessageFormat.format(texto, 1, 2);

        menus.add(new Menu(texto, R.drawable.icon));
        menus.add(new Menu("Test", R.drawable.icon));
        menus.add(new Menu("Test", R.drawable.icon));

        // The two 64 values and the grey colour rgb(156, 156, 156) go straight to MenuAdapter's
        // constructor.
        this.setListAdapter(new MenuAdapter(menus,
                                            this,
                                            64,
                                            64,
                                            Color.rgb(156, 156, 156)));
    }
}
