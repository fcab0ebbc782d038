/*
 * Shows each entry of a list as one row, describing that entry's drinks as a single English
 * sentence. At position 1 the row shows a fixed separator text instead. Each drink appears as its
 * selected amount's name and amount, a unit chosen once at construction, and the drink's name. Row
 * views are reused through a ViewHolder stored in each view's tag.
 */
package can.you.drive;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
    public List<type> data;
    /**
     * Set only in the constructor from main.metricUnits, so a later change to that flag does not
     * affect an existing adapter.
     */
    private String mlOrOz;
    Context con;
    private static LayoutInflater inflater=null;
    public LazyAdapter(Activity a, List<type> d,Context con) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.con = con;
        if(main.metricUnits)
        	mlOrOz = "ml";
        else
        	mlOrOz = "oz";
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the list element.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Cached in the row's tag so reused rows skip findViewById; only TextName is filled in
     * getView.
     */
    public static class ViewHolder{
    	public TextView TextName;
    	public ImageView icon;
    	public TextView TextAlc;
        
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null){
            vi = inflater.inflate(R.layout.rowlayout2, null);
            holder = new ViewHolder();
            holder.TextName = (TextView) vi.findViewById(R.id.label);
            vi.setTag(holder);           
        }
        else
            holder=(ViewHolder)vi.getTag();
        drink temp1;
        drink temp;
        // The second row is a separator between the two options
        if(position == 1){
        	holder.TextName.setText("    Or - ");
        }
        else{
        // Every row other than position 1 needs at least one drink, otherwise get(0) throws.
        temp = data.get(position).drinks.get(0);
        String drinks = "A "+temp.selectedAm.name.toLowerCase()+"(" +Double.toString(temp.selectedAm.amount)+" "+mlOrOz+") of "+temp.name; 
        // Covers the middle drinks, indices 1 to size-2; with three drinks only g=1 runs, and
        // index 2 is added below after " and a ".
        for(int g = 1;g<data.get(position).drinks.size()-1;g++){
        	temp1 = data.get(position).drinks.get(g);
        		drinks = drinks+", a "+temp1.selectedAm.name.toLowerCase()+"(" +Double.toString(temp1.selectedAm.amount)+" "+mlOrOz+") of "+temp1.name; 
        		
        }
        // A row with a single drink gets no closing period, since only this branch adds one.
        if(data.get(position).drinks.size()>1){
        	drinks = drinks+" and a ";
        	temp1 = data.get(position).drinks.get(data.get(position).drinks.size()-1);
        		 drinks = drinks+temp1.selectedAm.name.toLowerCase()+"(" +Double.toString(temp1.selectedAm.amount)+" "+mlOrOz+") of "+temp1.name+".";
        }
            holder.TextName.setText(drinks);
        }
        return vi;
    }
   
}
