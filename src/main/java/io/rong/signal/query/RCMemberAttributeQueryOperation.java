/*
 * Query operation for member (USER) attributes that carries the member ids to look up; without a
 * getContent override it returns null from the base class.
 */
package io.rong.signal.query;

import io.rong.signal.enums.QueryModel;
import io.rong.signal.enums.QueryType;

import java.util.List;

public class RCMemberAttributeQueryOperation extends RCAttributeOperation {
    private List<String> memberIdList;

    public RCMemberAttributeQueryOperation(String channelId, List<String> memberIdList) {
        super(QueryType.QUERY, QueryModel.USER, channelId);
        this.memberIdList = memberIdList;
    }

    public List<String> getMemberIdList() {
        return memberIdList;
    }
}
