/*
 * Turns a server address-book response into per-company units, regroups stored member rows by
 * department, and supplies status checks and a call-confirmation dialog. In a Unit, departments
 * and memberGroups are index-aligned: memberGroups.get(i) holds the members of departments.get(i).
 * buildUnits sets up that alignment from the server response, and groupMembersByDept rebuilds it
 * from flat rows by using findDeptIndex. Both isMemberDeleted and isOrganizationDeleted treat a
 * status of -1 as deleted.
 */
package com.fenlario.activity.address;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fenlario.common.entity.UserGroup;
import com.fenlario.model.address.DepartmentResult;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.CallEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoHelper {

    /**
     * Holds a company's departments and one member list per department at the same index,
     * including empty lists for departments without members.
     */
    public static class Unit {
        String name;
        List<Organization> departments;
        List<List<Member>> memberGroups;
    }

    public static boolean initialized = false;

    /**
     * Linear scan that returns the index of the first department whose id equals the member's
     * deptId, or -1 when none matches.
     */
    private static int findDeptIndex(List<Organization> departments, Member member) {
        int index = -1;
        for (int i = 0; i < departments.size(); i++) {
            Organization dept = departments.get(i);
            if (dept.getId().equals(member.getDeptId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Skips null-safe empty names so no doubled separators appear: names "A", "", "B" give "A,B";
     * a null or empty list gives "".
     */
    private static String joinGroupNames(List<UserGroup> groups) {
        StringBuffer buffer = new StringBuffer();
        if (groups != null && groups.size() > 0) {
            for (UserGroup ug : groups) {
                if (!TextUtils.isEmpty(ug.getGroupName())) {
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(ug.getGroupName());
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Always returns a one-element list whose unit is named companyName, the key the fragment
     * compares with the current company id. Server members are changed in place and stamped with
     * the company, department id and name, and joined group strings.
     */
    public static List<Unit> buildUnits(String companyName, OrganizationMembersResult result) {
        List<Unit> needToSave = new ArrayList<>();
        Unit details = new Unit();
        details.name = companyName;
        details.departments = new ArrayList<>();
        details.memberGroups = new ArrayList<>();
        needToSave.add(details);
        List<DepartmentResult> departments = result.getAddressBook();
        if (departments != null && departments.size() > 0) {
            for (DepartmentResult dept : departments) {
                Organization organ = new Organization();
                organ.setId(dept.getId());
                organ.setName(dept.getName());
                organ.setThisCompanyId(companyName);
                organ.setOrderIndex(dept.getOrderIndex());
                organ.setStatus(dept.getStatus());
                details.departments.add(organ);

                List<Member> members = dept.getOwnMembers();
                if (members != null) {
                    List<Member> memberList = new ArrayList<>();
                    for (Member mem : members) {
                        // Null members and members without an id are dropped, so a department's
                        // list can be shorter than the server's.
                        if (mem != null && mem.getId() != null) {
                            mem.setCompId(companyName);
                            mem.setDeptId(dept.getId());
                            mem.setDeptName(dept.getName());
                            mem.setOrderIndex(mem.getOrderIndex());
                            mem.setStatus(mem.getStatus());
                            mem.setUserGroupStr(joinGroupNames(mem.getGroupList()));
                            mem.setInvalidUserGroupStr(joinGroupNames(mem.getInvalidGroupList()));
                            memberList.add(mem);
                        }
                    }
                    details.memberGroups.add(memberList);
                } else {
                    // A department with a null member list still gets an empty list, so the
                    // indexes stay aligned with departments.
                    details.memberGroups.add(new ArrayList<Member>());
                }
            }
        }
        return needToSave;
    }

    /**
     * Returns null only when departments is null; otherwise one list per department, even when
     * data is null. Members with an unknown department or a status of -1 are dropped. Example:
     * departments [D1, D2] and members in D2 and D9 give [[], [member in D2]].
     */
    public static List<List<Member>> groupMembersByDept(List<Organization> departments, List<Member> data) {
        List<List<Member>> result = null;
        if (departments != null) {
            List<Member> dept;
            result = new ArrayList<>();
            for (int i = 0; i < departments.size(); i++) {
                result.add(new ArrayList<Member>());
            }
            if (data != null) {
                for (Member member : data) {
                    int deptIdx = findDeptIndex(departments, member);
                    if (deptIdx != -1 && !isMemberDeleted(member)) {
                        Organization orga = departments.get(deptIdx);
                        // Department names are refreshed from the organization because stored
                        // member rows may carry an older name.
                        member.setDeptName(orga.getName());
                        dept = result.get(deptIdx);
                        dept.add(member);

                    }
                }
            }
        }

        return result;
    }

    /**
     * The call action is set on the negative button and cancel on the positive one. Tapping call
     * dismisses the dialog and posts a CallEvent that holds the number on the default EventBus.
     */
    public static void showCallDialog(Context context, CharSequence message, final String phoneNumber) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(R.string.call, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new CallEvent(phoneNumber));
                    }
                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    public static boolean isMemberDeleted(Member member) {
        return member.getStatus() == -1;
    }

    public static boolean isOrganizationDeleted(Organization org) {
        return org.getStatus() == -1;
    }
}
