package com.talvivan.fortress.desktop.javafx;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener that only handles presses, so it can be written as a lambda.
 */
@FunctionalInterface
public interface MousePressListener extends MouseListener {

    @Override
    void mousePressed(MouseEvent event);

    @Override
    default void mouseClicked(MouseEvent event) {
    }

    @Override
    default void mouseReleased(MouseEvent event) {
    }

    @Override
    default void mouseEntered(MouseEvent event) {
    }

    @Override
    default void mouseExited(MouseEvent event) {
    }
}
