package com.fenlario.activity.address;

import android.content.Context;
import android.net.Uri;

import com.fenlario.Global;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.DepartmentResult;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The company address book on the server and in the local database.
 */
public class AddressUtil {

    private Context context;

    public AddressUtil(Context context) {
        this.context = context;
    }

    /**
     * Changes since the last sync of the current company (Global.saveSelectTime); an empty select
     * time asks for the whole book.
     */
    public String getAddressBookUrl() {
        String selectTime = PrefHelper.getString(context, "select_time_" + Global.getCompanyId(), "");
        return HttpParameters.getUrl("/addressBook/getAddressBook.json?selectTime=" + Uri.encode(selectTime));
    }

    /**
     * An empty book means nothing changed since the select time.
     */
    public boolean isValidAddressBook(List<DepartmentResult> addressBook) {
        return addressBook != null && !addressBook.isEmpty();
    }

    /**
     * Stores the departments and members in one transaction. Records the server marks deleted
     * (status -1) are stored too, so they replace the old ones and the lists leave them out.
     */
    public void saveUnits(final List<AddressInfoHelper.Unit> units) {
        try {
            final Dao<Organization, String> deptDao = DBHelper.getInstance().getDao(Organization.class);
            final Dao<Member, String> memberDao = DBHelper.getInstance().getDao(Member.class);
            TransactionManager.callInTransaction(DBHelper.getInstance().getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (AddressInfoHelper.Unit unit : units) {
                        for (Organization dept : unit.departments) {
                            deptDao.createOrUpdate(dept);
                        }
                        for (List<Member> members : unit.memberGroups) {
                            for (Member member : members) {
                                memberDao.createOrUpdate(member);
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
