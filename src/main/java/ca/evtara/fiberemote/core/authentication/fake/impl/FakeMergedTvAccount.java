/*
 * Merged TV account wrapping a default-constructed FakeTvAccount, built through a no-argument
 * constructor.
 */
package ca.evtara.fiberemote.core.authentication.fake.impl;

import ca.evtara.fiberemote.core.authentication.impl.MergedTvAccountImpl;

public class FakeMergedTvAccount extends MergedTvAccountImpl
{
    public FakeMergedTvAccount()
    {
        super(new FakeTvAccount());
    }
}
