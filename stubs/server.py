#!/usr/bin/env python3
"""Stand-in for the app's own server (AppSettings.serverUrl), which can't be had here.

A small working replacement, Python 3 standard library only, listening on 127.0.0.1 at the port
given on its command line and answering from the data files in stubs/data, whose dates are days
relative to the day it runs:
  GET /api/schedule[?date=YYYY-MM-DD&tz_offset=MINUTES]   matches (all, or those of that local day)
  GET /api/match-stats?home&away&date[&league][&event_id][&uid][&live]   stats of one match, or 404
  GET /api/khl/calendar                                   {count, matches, ready}
  GET /api/standings?league=KHL                           standings of that league, or 404
  GET /api/tv/version                                     newest version; its apk_url is served too
The licence stand-in always refuses: /api/tv/status answers {"authorized": false} and
POST /api/tv/activate answers 400 to every code.
Usage: python3 stubs/server.py PORT
"""
import datetime
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def start_of(entry, today):
    """The UTC start of an entry given as {"day": offset from today, "time": "HH:MM"}."""
    day = today + datetime.timedelta(days=entry["day"])
    t = datetime.time.fromisoformat(entry["time"])
    return datetime.datetime.combine(day, t, tzinfo=datetime.timezone.utc)


def iso(dt):
    return dt.strftime("%Y-%m-%dT%H:%M:%SZ")


def schedule(today):
    out = []
    for m in load("matches.json"):
        start = start_of(m, today)
        m = {k: v for k, v in m.items() if k not in ("day", "time")}
        m["datetime_utc"] = iso(start)
        out.append(m)
    return out


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="application/json; charset=utf-8"):
        data = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.rfile.read(length)
        if urlparse(self.path).path == "/api/tv/activate":
            return self.send(400, {"error": "code not found or already used"})
        self.send(404, {"error": "not found"})

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        today = datetime.datetime.now(datetime.timezone.utc).date()
        path = url.path
        if path == "/api/schedule":
            matches = schedule(today)
            if "date" in q:
                shift = datetime.timedelta(minutes=int(q.get("tz_offset", "0")))
                matches = [m for m in matches
                           if (datetime.datetime.fromisoformat(m["datetime_utc"].replace("Z", "+00:00")) + shift)
                           .date().isoformat() == q["date"]]
            return self.send(200, matches)
        if path == "/api/match-stats":
            return self.match_stats(q, today)
        if path == "/api/khl/calendar":
            items = []
            for k in load("khl_calendar.json"):
                start = start_of(k, today)
                msk = start + datetime.timedelta(hours=3)
                item = {key: v for key, v in k.items() if key not in ("day", "time")}
                item.update(date=msk.date().isoformat(), time=msk.strftime("%H:%M"), start_utc=iso(start))
                items.append(item)
            return self.send(200, {"count": len(items), "matches": items, "ready": True})
        if path == "/api/standings":
            table = load("standings.json").get(q.get("league", "").upper())
            return self.send(200, table) if table else self.send(404, {"error": "no such league"})
        if path == "/api/tv/version":
            info = load("version.json")
            info["apk_url"] = "http://%s/files/%s" % (self.headers["Host"], info.pop("apk_file"))
            return self.send(200, info)
        if path.startswith("/files/"):
            name = os.path.basename(path)
            full = os.path.join(DATA, name)
            if os.path.isfile(full):
                with open(full, "rb") as f:
                    return self.send(200, f.read(), "application/vnd.android.package-archive")
        if path == "/api/tv/status":
            return self.send(200, {"authorized": False})
        self.send(404, {"error": "not found"})

    def match_stats(self, q, today):
        """By uid or event id when one is given; otherwise by both teams and the filed date."""
        for s in load("stats.json"):
            filed = (today + datetime.timedelta(days=s["day"])).isoformat()
            if "uid" in q or "event_id" in q:
                found = (q.get("uid") and q["uid"] == s.get("uid")) or \
                        (q.get("event_id") and q["event_id"] == str(s.get("event_id")))
            else:
                found = (q.get("home", "").lower() == s["home"].lower() and
                         q.get("away", "").lower() == s["away"].lower() and q.get("date") == filed)
            if found:
                return self.send(200, s["stats"])
        self.send(404, {"error": "no stats"})

    def log_message(self, fmt, *args):
        sys.stderr.write("stub server: " + fmt % args + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
