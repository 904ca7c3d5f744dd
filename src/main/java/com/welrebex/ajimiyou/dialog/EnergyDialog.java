package com.welrebex.ajimiyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;

/**
 * 获得能量弹窗: the energy just gained and its message. isFirst marks the task's first reward;
 * tipEnergy (what more reading brings) shows only for a reward earned in a game, not for a claim
 * from the task list (fromList).
 */
public class EnergyDialog extends Dialog {

    public EnergyDialog(@NonNull Context context, int energy, String content, String tipEnergy, boolean isFirst, boolean fromList) {
        super(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_energy, null);
        ((TextView) view.findViewById(R.id.tv_energy)).setText((isFirst ? "首次奖励 " : "") + "+" + energy + "能量");
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        TextView tv_tip = view.findViewById(R.id.tv_tip);
        if (!fromList && !TextUtils.isEmpty(tipEnergy) && !"0".equals(tipEnergy)) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("继续阅读还可获得" + tipEnergy + "能量");
        }
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
