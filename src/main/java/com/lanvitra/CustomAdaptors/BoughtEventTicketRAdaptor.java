/*
 * Lists the buyers of an event's tickets in a RecyclerView, one row per entry in
 * boughtEventTickets.getResponse(), and passes row taps to a subclass through onTouchOnItem.
 * onCreateViewHolder inflates a row, and MyViewHolder caches its three text views once.
 * onBindViewHolder forwards to MyViewHolder.onBindData, which reads the Response at that position
 * and fills in a serial number, the full name and the purchase detail.
 */
package com.lanvitra.CustomAdaptors;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitra.Models.BoughtEventTickets.BoughtEventTickets;
import com.lanvitra.Models.BoughtEventTickets.Response;
import com.lanvitra.R;

public abstract class BoughtEventTicketRAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context = null;
    private BoughtEventTickets boughtEventTickets = null;

    public BoughtEventTicketRAdaptor(Context context,BoughtEventTickets boughtEventTickets)
    {
        this.context = context;
        this.boughtEventTickets = boughtEventTickets;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bought_ticket_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((MyViewHolder)holder).onBindData(position);
    }

    @Override
    public int getItemCount()
    {
        // The response list is read on each call, so it must be non-null whenever the adapter is
        // attached.
        return boughtEventTickets.getResponse().size();
    }

    protected abstract void onTouchOnItem(int position);

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        private TextView srNoTView;
        private TextView userNameTView;
        private TextView ticketCountTView;

        public MyViewHolder(View view)
        {
            super(view);

            srNoTView = (TextView)view.findViewById(R.id.ticketSrNoTView);
            userNameTView = (TextView)view.findViewById(R.id.ticketUserTView);
            ticketCountTView = (TextView)view.findViewById(R.id.ticketCountsTView);
        }

        public void onBindData(final int position)
        {
            Response response = boughtEventTickets.getResponse().get(position);

            // Serial numbers are one-based, so position 0 shows "1".
            srNoTView.setText((position+1)+"");
            // A null middle name is dropped together with its trailing space. For example, first
            // "A", middle null, last "B" gives "A B", and a middle name "M" gives "A M B".
            userNameTView.setText(response.getFirstName()+" "+(response.getMiddleName()==null?"":response.getMiddleName()+" ")+response.getLastName());

            String buyDetail = response.getTicketBuy();
            buyDetail = buyDetail.trim();
            // Trimming first keeps leading or trailing spaces from adding blank lines. Each
            // remaining space then becomes a line break, so " 2 VIP " shows as "2" and "VIP" on
            // separate lines.
            buyDetail = buyDetail.replaceAll(" ","\n");

            ticketCountTView.setText(buyDetail);

            // A new listener replaces the old one on every bind, so a recycled row reports the
            // position it was last bound to.
            itemView.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view) {
                                                onTouchOnItem(position);
                                            }
                                        }
            );
        }
    }
}
