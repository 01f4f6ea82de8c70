#!/usr/bin/env python3
"""Brings files into the build as far as they compile.

python3 build/bring-in.py [-t TARGETDIR] [FILE ...]

Compiles src/main/java (and stubs/java) less what is left out, trying the first-commit files
of build/left-out.txt (all of them, or only the FILEs given) and every file of the untracked
build/pending.txt. Each file that fails is left out, round after round, until the build
compiles: a first-commit file goes (back) on build/left-out.txt with its first error as the
reason, a newer file on build/pending.txt (new files that don't compile yet; never committed).
SHOW_ERRORS=1 prints the errors of the files left out; -q prints only the counts.
"""
import os, re, subprocess, sys, collections, fcntl

args = sys.argv[1:]
target, quiet = "target", False
while args[:1] in (["-t"], ["-q"]):
    if args[0] == "-t":
        target, args = args[1], args[2:]
    else:
        quiet, args = True, args[1:]
target = os.path.abspath(target)
LIST, PENDING = "build/left-out.txt", "build/pending.txt"

def read(path):
    if not os.path.exists(path):
        return {}
    rows = [l.split("  # ", 1) for l in open(path).read().splitlines() if l.strip()]
    return {r[0].strip(): (r[1] if len(r) > 1 else "") for r in rows}

first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], capture_output=True, text=True).stdout.split()[-1]
first_files = set(subprocess.run(["git", "ls-tree", "-r", "--name-only", first, "src/main/java"],
                                 capture_output=True, text=True).stdout.split())
reason = read(LIST)
reason.update(read(PENDING))
left = set(read(LIST))
tried = (set(args) & left) if args else set(left)
out = left - tried
ERR = [re.compile(r"^(?:e: |\[ERROR\] )file://(\S+?\.kt):(\d+):\d+ (.*)"),
       re.compile(r"^\[ERROR\] (\S+?\.java):\[(\d+),\d+\] (.*)")]
errors = {}
os.makedirs(target, exist_ok=True)
while True:
    tmp = os.path.join(target, "left-out.try")
    open(tmp, "w").write("".join(p + "\n" for p in sorted(out)))
    r = subprocess.run(["mvn", "-o", "-q", "-B", f"-DbuildDir={target}", "compile"],
                       env=dict(os.environ, LEFT_OUT=tmp), capture_output=True, text=True)
    errs = collections.defaultdict(list)
    for line in (r.stdout + r.stderr).splitlines():
        for rx in ERR:
            m = rx.match(line)
            if m:
                p = m.group(1)
                src = os.path.join(target, "src") + "/"
                if p.startswith(src):
                    rel = p[len(src):]
                    p = "src/main/java/" + rel
                    if not os.path.exists(p) and os.path.exists("stubs/java/" + rel):
                        p = "stubs/java/" + rel
                errs[p].append(f"{m.group(2)}: {m.group(3)}")
    if r.returncode == 0:
        break
    if not errs:
        print((r.stdout + r.stderr)[-5000:]); sys.exit(1)
    for p, e in errs.items():
        out.add(p); errors[p] = e
        reason[p] = e[0].split(": ", 1)[-1][:150]
    if not quiet:
        print(f"round: {len(errs)} more left out, {len(out)} left out", flush=True)
with open("build/.lock", "w") as lock:
    fcntl.flock(lock, fcntl.LOCK_EX)
    out_first = sorted(p for p in out if p in first_files)
    out_new = sorted(p for p in out if p not in first_files and os.path.exists(p))
    open(LIST, "w").write("".join(f"{p}  # {reason.get(p) or 'not compiled yet'}\n" for p in out_first))
    open(PENDING, "w").write("".join(f"{p}  # {reason.get(p) or ''}\n" for p in out_new))
brought = left - out
print(f"brought in {len(brought)}; {len(out_first)} first-commit files left out; {len(out_new)} new files pending")
if not quiet:
    for p in sorted(brought):
        print("  in:", p)
    for p in out_new:
        print("  pending:", p)
if os.environ.get("SHOW_ERRORS"):
    for p, e in sorted(errors.items()):
        print("OUT", p); print("\n".join("  " + x for x in e[:10]))
