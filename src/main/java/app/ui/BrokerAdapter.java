package app.ui;

import java.util.ArrayList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CompositeKey;

import com.teldatix.afealertpro.R;

/**
 * The adapter's count always matches the size of items.
 */
public class BrokerAdapter extends RecyclerView.Adapter<BrokerViewHolder>
{
    public ArrayList items = new ArrayList();

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public BrokerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cell_token, parent, false);
        return new BrokerViewHolder(view);
    }

    /**
     * Each row shows one saved token; the holder's own timer keeps its code and countdown current.
     */
    @Override
    public void onBindViewHolder(BrokerViewHolder holder, int position)
    {
        holder.setAccount((CompositeKey) items.get(position));
    }

    /**
     * A recycled or discarded row stops its timer; binding it again starts a new one.
     */
    @Override
    public void onViewRecycled(BrokerViewHolder holder)
    {
        holder.setAccount(null);
    }

}
