/*
 * Shows finger-lock data in one of three modes held in mode: 0 lists the locks from
 * setFingerLocks, 1 lists the non-empty keys of one lock, and 2 lists the valid ids of one lock.
 * showUsers picks the mode and lock and builds the item list for modes 1 and 2. getCount, getItem
 * and getView all branch on the same mode. Lock-list rows pass edit, delete and register clicks to
 * FingerLockUserListener. Delete in modes 1 and 2 sends a request straight to the device through
 * CPPPPIPCChannelManagement, using the deviceId given to showUsers.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.FingerLockItem;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class FingerLockUserAdapter extends BaseAdapter {
    private Context context;
    private List<FingerLockBean> fingerLocks = new ArrayList<>();
    /**
     * Filled by showUsers for modes 1 and 2; mode 0 ignores it.
     */
    private List<FingerLockItem> fingerLockUsers = new ArrayList<>();
    // 0: lock list, 1: named users, 2: password items
    private int mode = 0;
    /**
     * The lock whose keys or ids are shown; the delete handlers in modes 1 and 2 act on it.
     */
    private FingerLockBean fingerLock;
    private FingerLockUserListener listener;
    private String deviceId = "";


    public interface FingerLockUserListener {
        void onEdit(FingerLockBean fingerLock);

        void onDelete(FingerLockBean fingerLock);

        void onRegister(FingerLockBean fingerLock);
    }

    public void setListener(FingerLockUserListener listener) {
        this.listener = listener;
    }

    public FingerLockUserAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the beans in, then empties the list that was passed, so the caller's list is empty
     * after this call. mode is not changed here, so the locks are displayed only while mode is 0.
     */
    public void setFingerLocks(List<FingerLockBean> fingerLocks) {
        this.fingerLocks.clear();
        this.fingerLocks.addAll(fingerLocks);
        notifyDataSetChanged();
        fingerLocks.clear();
    }

    /**
     * In modes 1 and 2, the key array must have at least 3 entries and the id array at least 5,
     * since the loops index them directly. A key is listed when its entry is non-null and its key
     * string is non-empty; an id is listed when its entry is non-null and idValid is above 0. Any
     * other mode leaves the item list empty.
     */
    public void showUsers(FingerLockBean fingerLock, int mode, String id) {
        fingerLockUsers.clear();
        this.mode = mode;
        this.fingerLock = fingerLock;
        this.deviceId = id;
        if (mode == 1) {
            for (int i = 0; i < 3; i++) {
                if (fingerLock.getFingerLockKeys()[i] != null && !fingerLock.getFingerLockKeys()[i].key.isEmpty()) {
                    fingerLockUsers.add(fingerLock.getFingerLockKeys()[i]);
                }
            }
        } else if (mode == 2) {
            for (int i = 0; i < 5; i++) {
                if (fingerLock.getFingerLockIds()[i] != null && fingerLock.getFingerLockIds()[i].idValid > 0) {
                    fingerLockUsers.add(fingerLock.getFingerLockIds()[i]);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Modes 1 and 2 share one list, so both return its size.
        if (mode == 1) {
            return fingerLockUsers.size();
        } else if (mode == 2) {
            return fingerLockUsers.size();
        } else {
            return fingerLocks.size();
        }
    }

    @Override
    public Object getItem(int i) {
        if (mode == 1) {
            return fingerLockUsers.get(i);
        } else if (mode == 2) {
            return fingerLockUsers.get(i);
        } else {
            return fingerLocks.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FingerLockUserViewHolder fingerLockViewHolder;
        if(null == view) {
            fingerLockViewHolder = new FingerLockUserViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_finger_lock_user, null);
            fingerLockViewHolder.nameText = view.findViewById(R.id.tv_name);
            fingerLockViewHolder.deleteButton = view.findViewById(R.id.btn_delet);
            fingerLockViewHolder.editButton = view.findViewById(R.id.btn_edit);
            fingerLockViewHolder.lockIcon = view.findViewById(R.id.img_iv2);
            fingerLockViewHolder.registerText = view.findViewById(R.id.registere_user_id_btn);
            view.setTag(fingerLockViewHolder);
        }else{
            fingerLockViewHolder = (FingerLockUserViewHolder) view.getTag();
        }

        // The click handlers set on each bind capture the position, so they read the item at that
        // position from the list as it is when clicked.
        if (mode == 1) {
            FingerLockItem item = fingerLockUsers.get(position);
            fingerLockViewHolder.nameText.setText(item.key);
            fingerLockViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is removed from the local bean first, then the whole edited bean is
                    // sent to the device.
                    fingerLock.removeItem(fingerLockUsers.get(position).id);
                    CPPPPIPCChannelManagement.getInstance().editFingerLockUser(deviceId, fingerLock);
                }
            });
        } else if (mode == 2) {
            FingerLockItem item = fingerLockUsers.get(position);
            // Rows are labelled with a resource string plus the 1-based position, so the first row
            // reads that string followed by 1. idType 1 picks XieChiBaoJingZhiWen; any other value
            // picks KaiSuoZhiWen.
            if (item.idType == 1) {
                fingerLockViewHolder.nameText.setText(context.getResources().getString(R.string.XieChiBaoJingZhiWen) + (position + 1));
            } else {
                fingerLockViewHolder.nameText.setText(context.getResources().getString(R.string.KaiSuoZhiWen) + (position + 1));
            }
            fingerLockViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the lock id and the item's id are sent; the local bean is left
                    // unchanged here.
                    CPPPPIPCChannelManagement.getInstance().delFingerwID(deviceId, fingerLock.getLockId(), fingerLockUsers.get(position).id);
                }
            });
        } else {
            FingerLockBean lock = fingerLocks.get(position);
            fingerLockViewHolder.nameText.setText(lock.getName());

            // Register is offered only while the first id entry's idType is 0 or below; the entry
            // at index 0 must exist.
            if (lock.getFingerLockIds()[0].idType > 0) {
                fingerLockViewHolder.registerText.setVisibility(View.GONE);
            }else {
                fingerLockViewHolder.registerText.setVisibility(View.VISIBLE);
            }
            // The lock icon is hidden on the first row only.
            if (0 == position) {
                fingerLockViewHolder.lockIcon.setVisibility(View.GONE);
            }else {
                fingerLockViewHolder.lockIcon.setVisibility(View.VISIBLE);
            }

            fingerLockViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The lock is looked up again at click time from the captured position.
                        FingerLockBean lock = fingerLocks.get(position);
                        listener.onEdit(lock);
                    }
                }
            });

            fingerLockViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        FingerLockBean lock = fingerLocks.get(position);
                        listener.onDelete(lock);
                    }
                }
            });
            fingerLockViewHolder.registerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        FingerLockBean lock = fingerLocks.get(position);
                        listener.onRegister(lock);
                    }
                }
            });


        }


        return view;
    }

    class FingerLockUserViewHolder{
        TextView nameText;
        ImageView deleteButton;
        ImageView lockIcon;
        TextView registerText;
        ImageView editButton;
    }

}
