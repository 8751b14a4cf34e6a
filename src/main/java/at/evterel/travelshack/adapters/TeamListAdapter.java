/*
 * Binds a list of VotableItem entries to team rows that show an avatar, a name, a description and
 * a vote count. setTeams replaces the list and redraws every row, and each row is a
 * TeamViewHolder, so the cast in onBindViewHolder holds. The clickable flag is set by the
 * constructor and read when each holder is created, so it decides for every row whether taps reach
 * the OnTeamClickListener and whether the favorite icon shows. Taps are dropped while DeviceUtils
 * reports throttling.
 */
package at.evterel.travelshack.adapters;

import androidx.recyclerview.widget.RecyclerView;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.evterel.atlibrary.utils.DeviceUtils;
import at.evterel.atlibrary.utils.FontUtils;
import at.evterel.atlibrary.utils.ImageUtils;
import at.evterel.atlibrary.utils.LogUtils;
import at.evterel.travelshack.R;
import at.evterel.travelshack.model.VotableItem;

import java.util.ArrayList;

/**
 * Adapter for team list
 */
public class TeamListAdapter extends RecyclerView.Adapter {
    private ArrayList<VotableItem> teams;
    private OnTeamClickListener clickListener;
    private TeamListener listener;
    /**
     * Read only in the TeamViewHolder constructor, so a holder keeps the value it saw when it was
     * created. The no-argument constructor sets it to true.
     */
    private boolean clickable;

    public TeamListAdapter() {
        teams = new ArrayList<>();
        clickListener = null;
        listener = null;
        clickable = true;
    }

    public TeamListAdapter(boolean clickable) {
        teams = new ArrayList<>();
        clickListener = null;
        listener = null;
        this.clickable = clickable;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeamViewHolder(parent, viewType);
    }

    public TeamViewHolder createTeamViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_team_list_item, parent, false);
        return new TeamViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((TeamViewHolder) viewHolder, position);
    }

    public void bindViewHolder(TeamViewHolder holder, int position) {
        // Only an image string that matches Android's WEB_URL pattern is loaded remotely; anything
        // else shows the bundled team avatar. The same resource serves as placeholder and as error
        // image, so a failed load looks the same as no image.
        if (Patterns.WEB_URL.matcher(teams.get(position).getImage()).matches()) {
            ImageUtils.loadImageWithPlaceholderError(holder.itemView.getContext(), teams.get(position).getImage(), holder.avatar, R.mipmap.icon_team_avatar, R.mipmap.icon_team_avatar);
        } else {
            holder.avatar.setImageResource(R.mipmap.icon_team_avatar);
        }
        holder.name.setText(teams.get(position).getName());
        holder.title.setText(teams.get(position).getDescription());
        // The vote number is formatted into the str_team_vote_num string resource.
        holder.voteCount.setText(holder.itemView.getContext().getString(R.string.str_team_vote_num, teams.get(position).getVotes()));

    }

    /**
     * set new list of teams and reloads the list
     */
    public void setTeams(ArrayList<VotableItem> teams) {
        // A null list becomes an empty one, so getItemCount can always call size.
        if (teams == null)
            teams = new ArrayList<>();

        this.teams = teams;
        LogUtils.error("list size:" + teams.size());
        notifyDataSetChanged();
    }

    public void setClickListener(OnTeamClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    public interface OnTeamClickListener {
        public void onTeamClick(int position);
    }

    class TeamViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView title;
        TextView voteCount;
        ImageView favoriteButton;

        public TeamViewHolder(View itemView) {
            super(itemView);
            this.avatar = (ImageView) itemView.findViewById(R.id.view_team_list_item_member_image);
            this.name = (TextView) itemView.findViewById(R.id.view_team_list_item_member_name);
            this.title = (TextView) itemView.findViewById(R.id.view_team_list_item_member_title);
            this.favoriteButton = (ImageView) itemView.findViewById(R.id.view_team_list_item_favorite_btn);
            this.voteCount = (TextView) itemView.findViewById(R.id.view_team_list_item_member_rate_num);

            FontUtils.applyFontToViews(itemView.getContext(), FontUtils.mediumFont, name);
            FontUtils.applyDefaultFontToViews(itemView.getContext(), title, voteCount);

            // The click listener is attached only here, so rows of a non-clickable adapter never
            // report taps, even if a listener is set later.
            if (clickable) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DeviceUtils.isThrottled()) {
                            if (clickListener == null) return;

                            // getAdapterPosition follows pending adapter changes, so the index
                            // matches the current teams list after setTeams. It is -1
                            // (NO_POSITION) while the row is being removed, and that value is
                            // passed on as is.
                            clickListener.onTeamClick(getAdapterPosition());
                        }
                    }
                });
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space, so the row layout is the same whether or not
                // the rows are clickable.
                favoriteButton.setVisibility(View.INVISIBLE);

            }

        }
    }

    public interface TeamListener {

    }

}
