/*
 * Contract for a view that takes a data list and start and stop calls.
 */
package com.pritatec.StartParty.headerfooter;

import java.util.List;

public interface DataView<T> {

    void setData(List<T> data);

    void onStart();

    void onStop();
}
