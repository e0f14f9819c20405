/*
 * Mutable holder for a raw ArrayList of cards; getData returns the held list itself, so callers
 * share it and can change it.
 */
package com.wellebex.mobile.tool.card;

import java.util.ArrayList;

public final class CardList
{
    private ArrayList cards;

    public CardList(ArrayList cards)
    {
        super();
        this.cards = cards;
    }

    public final ArrayList getData()
    {
        return cards;
    }

    public final void setData(ArrayList cards)
    {
        this.cards = cards;
    }

}
