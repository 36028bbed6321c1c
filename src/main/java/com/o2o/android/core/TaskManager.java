/*
 * An Observable that broadcasts CANCEL_MESSAGE to every registered observer when cancelAll runs.
 * setChanged must come first, because Observable notifies only while its changed flag is set.
 */
package com.o2o.android.core;

import android.util.Log;

import java.util.Observable;
import java.util.Observer;

public class TaskManager extends Observable {

    public static final Integer CANCEL_MESSAGE = Integer.valueOf(1);

    public void cancelAll() {
        Log.i("TaskManager", "All task Cancelled.");
        setChanged();
        notifyObservers(CANCEL_MESSAGE);
    }

    public void registerObserver(Observer obs) {
        super.addObserver(obs);
    }

}
