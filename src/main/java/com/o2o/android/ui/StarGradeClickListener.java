/*
 * Click listener bound to a StarGradeAdapter; its onClick body is empty, so clicks routed here do
 * nothing.
 */
package com.o2o.android.ui;

import android.view.View;

class StarGradeClickListener implements View.OnClickListener{

    final StarGradeAdapter owner;

    StarGradeClickListener(StarGradeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
    }
}
