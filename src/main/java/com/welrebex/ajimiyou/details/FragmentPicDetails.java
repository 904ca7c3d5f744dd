/*
 * Shows a game's details page: a horizontal list of role cards, filled here from one sample entry,
 * inside a ScrollView. initView prepares the list data and the ScrollView touch handling, and
 * initData then attaches that data to a RoleAdapter. The touch listener swallows downward drags
 * while the ScrollView is near its top.
 */
package com.welrebex.ajimiyou.details;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.modle.GameRole;
import com.welrebex.ajimiyou.uitls.LogUtil;

import java.util.ArrayList;

public class FragmentPicDetails extends Fragment {

    private View rootView;
    private RecyclerView rv_role;
    private TextView tv_des;
    private ArrayList<GameRole.DateBean> arrayList;
    private Context mContext;

    public static FragmentPicDetails getInstance() {
        return new FragmentPicDetails();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pic_details, null);
        }
        mContext = getContext();
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        // arrayList is created and filled in initView, so this must run after it, as onCreateView
        // orders them.
        RoleAdapter roleAdapter = new RoleAdapter(mContext, R.layout.item_pic_role, arrayList);
        rv_role.setAdapter(roleAdapter);
    }

    private void initView(View rootView) {
        tv_des = rootView.findViewById(R.id.tv_des);
        rv_role = rootView.findViewById(R.id.rv_pic_role);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_role.setLayoutManager(linearLayoutManager);
        final ScrollView sv_details = rootView.findViewById(R.id.sv_details);
        // Each creation starts the details at the top.
        sv_details.smoothScrollTo(0, 0);
        arrayList = new ArrayList<>();
        GameRole.DateBean dateBean = new GameRole.DateBean();
        dateBean.setDes("gafasldfl阿里大家撒到拉萨大爱仕达撒奥大大多忽的神色冰块");
        dateBean.setName("啥时候");
        dateBean.setUrl("https://image.game-app.example/image/2018/12/21/e07b11545407985028.jpg");
        // The same DateBean is added four times, so the list shows four identical roles, and a
        // change to that one bean would show in all four.
        arrayList.add(dateBean);
        arrayList.add(dateBean);
        arrayList.add(dateBean);
        arrayList.add(dateBean);
        //滚动部分
        sv_details.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The press position is kept so each move can be compared with where the
                        // gesture began.
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A negative downY minus y means the finger moved down. While the view is
                        // within 50 px of its top, such moves return true and the ScrollView does
                        // not handle them. Example: a press at y 100 and a move to 130 with
                        // scrollY 20 gives -30, so the move is consumed.
                        if (sv_details.getScrollY() < 50 && (downY - event.getY()) < 0) {
                            LogUtil.e("滑动:" + sv_details.getScrollY() + (downY - event.getY()));
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }


}
