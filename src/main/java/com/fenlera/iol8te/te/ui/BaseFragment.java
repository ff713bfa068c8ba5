/*
 * Subclass of JFragment that adds no members of its own.
 */
package com.fenlera.iol8te.te.ui;

import com.jsoft.jfk.JFragment;

public class BaseFragment extends JFragment {

}
