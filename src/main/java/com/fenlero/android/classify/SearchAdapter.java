/*
 * Lays out search entries as rows of four text cells, each showing an entry's name. getCount
 * rounds the entry count up to whole rows of four. refreshView maps row index position to entries
 * position*4 through position*4+3, showing only the leftover cells on a partly filled last row.
 * Tapping a cell shows that entry's name in a toast.
 */
package com.fenlero.android.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenlero.adapter.ViewHolderListAdapter;
import com.fenlero.android.R;
import com.fenlero.entity.Search;
import com.fenlero.util.UIUtil;

public class SearchAdapter extends ViewHolderListAdapter<Search, SearchHolder> {
    private Context context;

    public SearchAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void findView(View convertView, SearchHolder holder, Search item) {
        // Looks up the four text cells of a newly inflated row; every row uses the same layout.
        holder.txtOne = (TextView) convertView.findViewById(R.id.txt_one);
        holder.txtTwo = (TextView) convertView.findViewById(R.id.txt_two);
        holder.txtThree = (TextView) convertView.findViewById(R.id.txt_three);
        holder.txtFour = (TextView) convertView.findViewById(R.id.txt_four);
    }

    @Override
    protected View getConvertView(Search item, LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.search_list_item, null);
    }

    @Override
    protected SearchHolder getHolder() {
        return new SearchHolder();
    }

    @Override
    protected void refreshView(final int position, Search item, View convertView, SearchHolder holder) {
        // Number of entries in a last row that is not full; for example, 10 entries give 2, so row
        // 2 shows entries 8 and 9.
        int size = getListData().size() % 4;
        if (getListData().size() % 4 == 0) {
            holder.txtOne.setVisibility(View.VISIBLE);
            holder.txtTwo.setVisibility(View.VISIBLE);
            holder.txtThree.setVisibility(View.VISIBLE);
            holder.txtFour.setVisibility(View.VISIBLE);
            Search item1 = getListData().get(position * 4);
            Search item2 = getListData().get(position * 4 + 1);
            Search item3 = getListData().get(position * 4 + 2);
            Search item4 = getListData().get(position * 4 + 3);
            holder.txtOne.setText(item1.name);
            holder.txtTwo.setText(item2.name);
            holder.txtThree.setText(item3.name);
            holder.txtFour.setText(item4.name);
        } else if (position == getCount() - 1) {
            switch (size) {
                // One leftover entry shows only the first cell; INVISIBLE keeps the space of the
                // empty cells in the row.
                case 1: {
                    holder.txtOne.setVisibility(View.VISIBLE);
                    holder.txtTwo.setVisibility(View.INVISIBLE);
                    holder.txtThree.setVisibility(View.INVISIBLE);
                    holder.txtFour.setVisibility(View.INVISIBLE);
                    Search item1 = getListData().get(position * 4);
                    holder.txtOne.setText(item1.name);
                    break;
                }
                case 2: {
                    holder.txtOne.setVisibility(View.VISIBLE);
                    holder.txtTwo.setVisibility(View.VISIBLE);
                    holder.txtThree.setVisibility(View.INVISIBLE);
                    holder.txtFour.setVisibility(View.INVISIBLE);
                    Search item1 = getListData().get(position * 4);
                    Search item2 = getListData().get(position * 4 + 1);
                    holder.txtOne.setText(item1.name);
                    holder.txtTwo.setText(item2.name);
                    break;
                }
                // Three leftover entries fill cells one to three and leave the fourth hidden.
                case 3: {
                    holder.txtOne.setVisibility(View.VISIBLE);
                    holder.txtTwo.setVisibility(View.VISIBLE);
                    holder.txtThree.setVisibility(View.VISIBLE);
                    holder.txtFour.setVisibility(View.INVISIBLE);
                    Search item1 = getListData().get(position * 4);
                    Search item2 = getListData().get(position * 4 + 1);
                    Search item3 = getListData().get(position * 4 + 2);
                    holder.txtOne.setText(item1.name);
                    holder.txtTwo.setText(item2.name);
                    holder.txtThree.setText(item3.name);
                    break;
                }
                default:
                    break;
            }
        } else {
            holder.txtOne.setVisibility(View.VISIBLE);
            holder.txtTwo.setVisibility(View.VISIBLE);
            holder.txtThree.setVisibility(View.VISIBLE);
            holder.txtFour.setVisibility(View.VISIBLE);
            Search item1 = getListData().get(position * 4);
            Search item2 = getListData().get(position * 4 + 1);
            Search item3 = getListData().get(position * 4 + 2);
            Search item4 = getListData().get(position * 4 + 3);
            holder.txtOne.setText(item1.name);
            holder.txtTwo.setText(item2.name);
            holder.txtThree.setText(item3.name);
            holder.txtFour.setText(item4.name);
        }

        // Listeners are set again on every bind so each one uses this row's position; the entry is
        // read from the list at click time.
        holder.txtOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Search item1 = getListData().get(position * 4);
                UIUtil.doToast(item1.name);
            }
        });
        holder.txtTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Search item2 = getListData().get(position * 4 + 1);
                UIUtil.doToast(item2.name);
            }
        });
        holder.txtThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Search item3 = getListData().get(position * 4 + 2);
                UIUtil.doToast(item3.name);
            }
        });
        holder.txtFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Search item4 = getListData().get(position * 4 + 3);
                UIUtil.doToast(item4.name);
            }
        });
    }

    private void transfer() {
        Intent intent = new Intent(context, ActClassifyList.class);
        intent.putExtra("", "");
        context.startActivity(intent);
    }

    @Override
    public int getCount() {
        if (getListData().size() % 4 == 0) {
            return getListData().size() / 4;
        }
        return getListData().size() / 4 + 1;
    }
}
